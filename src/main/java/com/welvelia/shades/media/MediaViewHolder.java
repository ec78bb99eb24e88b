/*
 * Binds one MediaData entry to a media player's views and tracks that entry's MediaController.
 * attach must run before bind, since bind reads the views it stores. On bind, progress is
 * refreshed on backgroundExecutor through PlaybackStateUpdater, artwork is drawn on
 * singleThreadExecutor by ArtworkDrawTask and returns through the main-looper handler, and texts,
 * colours, output device and action buttons are set directly.
 */
package com.welvelia.shades.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintSet;

import app.panel.ActivityLauncher;
import app.animation.state.PanelSettings;
import app.ui.PostingExecutor;

import com.welvelia.micontrolcenter.R;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaViewHolder {
    /**
     * Five button slots; actions past the fifth are not shown.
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
     * One thread, so artwork draws from successive binds run in order rather than overlapping.
     */
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public final Executor backgroundExecutor;
    public final ActivityLauncher mediaHost;
    public final SeekBarViewModel playbackModel;
    public final MediaSessionCache sessionCache;
    /**
     * Read from PanelSettings once at construction; later changes do not reach an existing holder.
     */
    public final int cornerRadius;
    public MediaControlViewHolder stateCallback;
    public MediaController controller;
    public SeekBarObserver mediaCallback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Side in pixels of the square bitmap ArtworkDrawTask draws.
     */
    public final int albumSize;

    public MediaViewHolder(
            Context context,
            PostingExecutor executor,
            ActivityLauncher mediaHost,
            SeekBarViewModel model,
            MediaSessionCache sessionCache) {
        this.context = context;
        this.backgroundExecutor = executor;
        this.mediaHost = mediaHost;
        this.playbackModel = model;
        this.sessionCache = sessionCache;
        this.cornerRadius = PanelSettings.cornerRadius;
        this.albumSize = context.getResources().getDimensionPixelSize(R.dimen.qs_media_album_size);
    }

    public static void setViewVisible(ConstraintSet set, int id, boolean visible) {
        // Both visibility and alpha are written into the set, e.g. false gives GONE with alpha 0;
        // nothing changes on screen until the set is applied.
        int visibility = visible ? View.VISIBLE : View.GONE;
        set.getConstraint(id).propertySet.visibility = visibility;
        float alpha = visible ? 1.0f : 0.0f;
        set.getConstraint(id).propertySet.alpha = alpha;
    }

    /**
     * Takes the player views; from then on the seek bar shows and drives this holder's model.
     */
    public final void attach(MediaControlViewHolder views) {
        stateCallback = views;
        mediaCallback = new SeekBarObserver(views);
        playbackModel.progressData.observeForever(mediaCallback);
        views.progressBar.setOnSeekBarChangeListener(playbackModel.seekBarListener);
    }

    /**
     * Shows one media entry: colour, texts, artwork (drawn on the single-thread executor), output
     * device, and the action buttons; buttons without an action are hidden.
     */
    public final void bind(MediaData data) {
        MediaControlViewHolder views = stateCallback;
        synchronized (sessionCache.sessions) {
            // Looked up before PlaybackStateUpdater is queued, since that task passes this
            // controller to the seek bar model; it is null when the package has no cached session.
            controller = sessionCache.sessions.get(data.packageName);
        }
        backgroundExecutor.execute(new PlaybackStateUpdater(this, 0));
        views.transitionLayout.setBackgroundTintList(ColorStateList.valueOf(data.backgroundColor));
        views.transitionLayout.setOnClickListener(v -> mediaHost.sendIntent(data.clickIntent));
        views.icon.setImageDrawable(data.appIcon);
        views.appName.setText(data.app);
        views.headerTitle.setText(data.song);
        views.headerArtist.setText(data.artist);
        singleThreadExecutor.execute(new ArtworkDrawTask(this, data, views.albumArt));
        if (data.device != null) {
            views.seamlessImage.setImageResource(data.device.icon);
            views.seamlessText.setText(data.device.name);
        } else {
            views.seamlessImage.setImageDrawable(null);
            views.seamlessText.setText(null);
        }
        views.seamlessContainer.setOnClickListener(new OutputChooserClickListener(this, data));
        // All slot visibilities are collected in one set cloned from the layout and applied
        // together after the loop.
        ConstraintSet set = new ConstraintSet();
        set.clone(views.transitionLayout);
        for (int i = 0; i < ACTION_IDS.length; i++) {
            ImageButton button = views.transitionLayout.findViewById(ACTION_IDS[i]);
            // With three actions, slots 3 and 4 get null and are hidden; an action without a
            // drawable is hidden too.
            MediaAction action = i < data.actions.size() ? data.actions.get(i) : null;
            boolean visible = action != null && action.drawable != null;
            if (visible) {
                Runnable runnable = action.action;
                button.setImageDrawable(action.drawable);
                button.setContentDescription(action.contentDescription);
                // A slot with a drawable but no runnable is shown disabled.
                button.setEnabled(runnable != null);
                button.setOnClickListener(v -> runnable.run());
            }
            setViewVisible(set, ACTION_IDS[i], visible);
        }
        set.applyTo(views.transitionLayout);
    }

    public final boolean isPlaying() {
        if (controller != null) {
            PlaybackState state = controller.getPlaybackState();
            // True only for STATE_PLAYING; a missing controller or state, paused, buffering and
            // the rest all give false.
            if (state != null
                    && (state.getState() == PlaybackState.STATE_PLAYING)) {
                return true;
            }
        }
        return false;
    }
}
