package app.animation.state;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;

import com.welvelia.shades.media.MediaDataManager;
import com.welvelia.shades.media.MediaDataStore;
import com.welvelia.shades.media.MediaPanelHolder;
import com.welvelia.shades.media.MediaSessionCache;
import com.welvelia.shades.media.OutputDeviceController;

import app.ui.PostingExecutor;

/**
 * Builds the media pipeline once: session cache, data manager (loading on a background thread,
 * publishing on the main thread), output devices merged in by the data store, and the players.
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
        HandlerThread thread = new HandlerThread("media");
        thread.start();
        PostingExecutor backgroundExecutor = new PostingExecutor(thread.getLooper());
        MediaSessionCache sessionCache = new MediaSessionCache();
        MediaDataManager mediaDataManager = new MediaDataManager(context, sessionCache, backgroundExecutor,
                new PostingExecutor(Looper.getMainLooper()));
        MediaDataStore dataStore = new MediaDataStore(mediaDataManager, new OutputDeviceController(context, mediaDataManager));
        panelHolder = new MediaPanelHolder(context, backgroundExecutor, sessionCache, parent);
        dataStore.listeners.add(panelHolder);
        SettingsDefaults.sessionCache = sessionCache;
        SettingsDefaults.mediaDataManager = mediaDataManager;
    }
}
