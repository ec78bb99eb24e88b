/*
 * Keeps one MediaViewHolder per media key, in insertion order, with its view in mediaGroup. Loaded
 * data creates or rebinds a player and shows the group; removal detaches the player's observer and
 * view and hides the group once no player remains. The listening flag is stored so that players
 * created later start in the panel's current state.
 */
package com.welvelia.shades.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.micontrolcenter.R;

import java.util.LinkedHashMap;

import app.animation.state.SettingsDefaults;
import app.ui.PostingExecutor;
import threading.Assert;

/**
 * The media players of the panel, one per media key, in mediaGroup. It listens to the merged
 * media data (with the output device) and is hidden while no media plays.
 */
public final class MediaPanelHolder implements MediaDataManager.MediaDataListener {
    public final Context context;
    public final PostingExecutor backgroundExecutor;
    public final MediaSessionCache sessionCache;
    public final ViewGroup mediaGroup;
    public final LinkedHashMap<String, MediaViewHolder> players = new LinkedHashMap<>();
    public boolean listening;

    public MediaPanelHolder(Context context, PostingExecutor backgroundExecutor, MediaSessionCache sessionCache, ViewGroup parent) {
        this.context = context;
        this.backgroundExecutor = backgroundExecutor;
        this.sessionCache = sessionCache;
        // Inflated without attaching and added only when a parent is given; with a null parent the
        // caller places mediaGroup itself.
        this.mediaGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.media_carousel, parent, false);
        if (parent != null) {
            parent.addView(mediaGroup);
        }
    }

    @Override
    public final void onMediaLoaded(String key, String oldKey, MediaData data) {
        // Both callbacks change views and the unsynchronized map, so they must run on the main
        // thread.
        Assert.isMainThread();
        // A renamed entry keeps its player under the new key.
        if (oldKey != null && !oldKey.equals(key) && players.containsKey(oldKey)) {
            // When the new key is not yet present, the moved player goes to the end of the map's
            // order.
            players.put(key, players.remove(oldKey));
        }
        MediaViewHolder player = players.get(key);
        if (player == null) {
            player = new MediaViewHolder(context, backgroundExecutor, SettingsDefaults.activityLauncher,
                    new SeekBarViewModel(backgroundExecutor), sessionCache);
            View view = LayoutInflater.from(context).inflate(R.layout.media_player, mediaGroup, false);
            view.setBackground(new IlluminationDrawable());
            player.attach(new MediaControlViewHolder(view));
            // A player made while the panel is shown starts listening at once instead of waiting
            // for setListening.
            player.playbackModel.setListening(listening);
            players.put(key, player);
            // bind runs before the view is placed, so isPlaying reflects the new data.
            player.bind(data);
            // A new player that is playing goes first.
            new AddViewRunnable(this, player.isPlaying(), player).run();
        } else {
            player.bind(data);
        }
        mediaGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMediaRemoved(String key) {
        Assert.isMainThread();
        MediaViewHolder player = players.remove(key);
        if (player != null) {
            // The observer and listening are dropped along with the view, so a removed player no
            // longer follows progress.
            player.playbackModel.progressData.removeObserver(player.mediaCallback);
            player.playbackModel.setListening(false);
            mediaGroup.removeView(player.stateCallback.transitionLayout);
        }
        // Checked even for an unknown key, so the group hides whenever the map is empty.
        if (players.isEmpty()) {
            mediaGroup.setVisibility(View.GONE);
        }
    }

    /**
     * While the panel is shown, playing sessions update their seek bars.
     */
    public final void setListening(boolean listening) {
        this.listening = listening;
        for (MediaViewHolder player : players.values()) {
            player.playbackModel.setListening(listening);
        }
    }
}
