package com.welvelia.shades.media;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.c_2;

import app.panel.ActivityLauncher;
import app.animation.state.PanelSettings;
import app.ui.PostingExecutor;

import com.welvelia.micontrolcenter.R;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaViewHolder {
    /**
     * The five action button slots, in display order.
     */
    public static final int[] ACTION_IDS = {
            R.id.action0,
            R.id.action1,
            R.id.action2,
            R.id.action3,
            R.id.action4,
    };
    public final Context context;

    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public final Executor backgroundExecutor;
    public final ActivityLauncher mediaHost;
    public final PlaybackModel playbackModel;
    public final PanelManager artworkLoader;
    public final AnimationFlags sessionCache;
    public final int cornerRadius;
    public MediaControlViewHolder stateCallback;
    public MediaController controller;
    public SeekBarObserver mediaCallback;
    /**
     * Work posted here runs on the main thread, where views may be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int albumSize;

    public MediaViewHolder(
            Context context,
            PostingExecutor executor,
            ActivityLauncher mediaHost,
            PlaybackModel model,
            AnimationFlags sessionCache) {
        this.context = context;
        this.backgroundExecutor = executor;
        this.mediaHost = mediaHost;
        this.playbackModel = model;
        this.artworkLoader = new PanelManager(this.context);
        this.sessionCache = sessionCache;
        // Read once at construction, so a later settings change does not reach this holder.
        this.cornerRadius = PanelSettings.cornerRadius;
        // The side length in pixels of the square artwork bitmap.
        this.albumSize = context.getResources().getDimensionPixelSize(R.dimen.qs_media_album_size);
    }

    /**
     * Sets visibility and alpha together: VISIBLE with 1, or GONE with 0.
     */
    public static void setViewVisible(c_2 set, int id, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        set.e(id).b.a = visibility;
        float alpha = visible ? 1.0f : 0.0f;
        set.e(id).b.c = alpha;
    }

    /**
     * True only for STATE_PLAYING. Buffering, paused or a missing controller or state count as not
     * playing.
     */
    public final boolean isPlaying() {
        if (controller != null) {
            PlaybackState state = controller.getPlaybackState();
            if (state != null
                    && (state.getState() == PlaybackState.STATE_PLAYING)) {
                return true;
            }
        }
        return false;
    }
}
