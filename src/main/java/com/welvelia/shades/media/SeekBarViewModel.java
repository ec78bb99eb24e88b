package com.welvelia.shades.media;

import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.widget.SeekBar;

import androidx.lifecycle.MutableLiveData;

import app.ui.ExecutorAdapter;
import app.ui.PostingExecutor;

/**
 * The seek bar state of one player. All changes run on the background executor; the progress is
 * published through progressData, and while the session plays and the panel listens the position
 * is polled every 100 ms.
 */
public final class SeekBarViewModel {
    public final PostingExecutor bgExecutor;
    public final ExecutorAdapter repeatExecutor;
    public final MutableLiveData<Progress> progressData = new MutableLiveData<>();
    public Progress progress = new Progress(0, 0, false, false);
    public MediaController controller;
    public PlaybackState playbackState;
    /** The user is dragging the thumb. */
    public boolean active;
    /** The drag was not a real seek, so its end only re-reads the position. */
    public boolean seekPending;
    /** The panel is listening (visible). */
    public boolean visible = true;
    public ExecutorAdapter.RepeatingTask pollTask;

    public final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            playbackState = state;
            update();
        }

        @Override
        public void onSessionDestroyed() {
            setController(null);
        }
    };

    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
            if (fromUser) {
                bgExecutor.execute(new ProgressUpdateRunnable(SeekBarViewModel.this, position));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bgExecutor.execute(new ResetRunnable(SeekBarViewModel.this));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            bgExecutor.execute(new SeekRunnable(SeekBarViewModel.this, seekBar.getProgress()));
        }
    };

    public SeekBarViewModel(PostingExecutor bgExecutor) {
        this.bgExecutor = bgExecutor;
        this.repeatExecutor = new ExecutorAdapter(bgExecutor);
    }

    /**
     * Moves the playback callback to the new controller when the session changes.
     */
    public final void setController(MediaController newController) {
        if (controller != null && newController != null
                && controller.getSessionToken().equals(newController.getSessionToken())) {
            return;
        }
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        if (newController != null) {
            newController.registerCallback(callback);
        }
        controller = newController;
    }

    public final void setListening(boolean listening) {
        bgExecutor.execute(new FlagUpdateRunnable(this, listening));
    }

    /**
     * Polls the position only while listening, not dragging, and the session is in motion.
     */
    public final void update() {
        boolean needed = visible && !active && playbackState != null && isInMotion(playbackState);
        if (needed) {
            if (pollTask == null) {
                pollTask = repeatExecutor.new RepeatingTask(new ForwardingRunnable(this, 0));
                synchronized (pollTask.lock) {
                    pollTask.scheduled = bgExecutor.new ScheduledRunnable(pollTask);
                    bgExecutor.handler.sendMessage(bgExecutor.handler.obtainMessage(0, pollTask.scheduled));
                }
            }
        } else if (pollTask != null) {
            synchronized (pollTask.lock) {
                if (pollTask.scheduled != null) {
                    pollTask.scheduled.run();
                }
                pollTask.scheduled = null;
            }
            pollTask = null;
        }
    }

    /**
     * Publishes the current position, advanced by the time played since the last state update
     * and kept within the duration.
     */
    public final void commitSeek() {
        if (playbackState == null) {
            return;
        }
        long position = playbackState.getPosition();
        if (isInMotion(playbackState)) {
            position += (long) ((SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime())
                    * playbackState.getPlaybackSpeed());
        }
        if (progress.totalTime > 0 && position > progress.totalTime) {
            position = progress.totalTime;
        }
        position = Math.max(0, position);
        if (progress.elapsedTime != position) {
            progress = Progress.withElapsedTime(progress, (int) position, 11);
            progressData.postValue(progress);
        }
    }

    private static boolean isInMotion(PlaybackState state) {
        int s = state.getState();
        return s == PlaybackState.STATE_PLAYING || s == PlaybackState.STATE_FAST_FORWARDING
                || s == PlaybackState.STATE_REWINDING;
    }

    /**
     * Times are in milliseconds; -1 means unknown.
     */
    public static final class Progress {
        public final int elapsedTime;
        public final int totalTime;
        public final boolean enabled;
        public final boolean seekAvailable;

        public Progress(int elapsedTime, int totalTime, boolean enabled, boolean seekAvailable) {
            this.elapsedTime = elapsedTime;
            this.totalTime = totalTime;
            this.enabled = enabled;
            this.seekAvailable = seekAvailable;
        }

        /**
         * A copy with a new elapsed time, unless bit 4 of mask keeps the old one.
         */
        public static Progress withElapsedTime(Progress progress, int elapsedTime, int mask) {
            return new Progress((mask & 4) != 0 ? progress.elapsedTime : elapsedTime, progress.totalTime,
                    progress.enabled, progress.seekAvailable);
        }
    }
}
