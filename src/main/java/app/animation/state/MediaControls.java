package app.animation.state;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.welvelia.shades.media.MediaDataManager;
import com.welvelia.shades.media.MediaDataStore;
import com.welvelia.shades.media.MediaPanelHolder;
import com.welvelia.shades.media.MediaSessionCache;
import com.welvelia.shades.media.BluetoothDeviceMonitor;

import app.ui.PostingExecutor;

/**
 * Builds the media pipeline once per service connection: data manager (loading on the background
 * looper, publishing on the main thread), output devices merged in by the data store, and the
 * players.
 */
public final class MediaControls {
    public static MediaPanelHolder panelHolder;

    /**
     * parent is the view the players go in, or null when there is none yet.
     */
    public static void init(Context context, ViewGroup parent) {
        // Built once; a later call only moves the players into the new parent.
        if (panelHolder != null) {
            ViewGroup group = panelHolder.mediaGroup;
            if (group.getParent() != null) {
                ((ViewGroup) group.getParent()).removeView(group);
            }
            if (parent != null) {
                parent.addView(group);
            }
            return;
        }
        // Loading runs on the service's background looper; the sessions are the service's cache.
        PostingExecutor backgroundExecutor = new PostingExecutor(SettingsDefaults.looper);
        MediaSessionCache sessionCache = SettingsDefaults.sessionCache;
        MediaDataManager mediaDataManager = new MediaDataManager(context, sessionCache, backgroundExecutor,
                new PostingExecutor(Looper.getMainLooper()));
        MediaDataStore dataStore = new MediaDataStore(mediaDataManager, new BluetoothDeviceMonitor(context, mediaDataManager));
        panelHolder = new MediaPanelHolder(context, backgroundExecutor, sessionCache, parent);
        dataStore.listeners.add(panelHolder);
        SettingsDefaults.mediaDataManager = mediaDataManager;
    }
}
