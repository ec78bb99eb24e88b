/*
 * Runnable whose work is chosen by kind; any value other than 0 returns without effect. Kind 0
 * hands the holder's current controller to its SeekBarViewModel, reads playback state and
 * metadata, builds a Progress, publishes it through progressData and then calls update.
 */
package com.welvelia.shades.media;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

/**
 * Kind 0 refreshes the seek bar progress for a MediaViewHolder payload.
 */
public final class PlaybackStateUpdater implements Runnable {
    public final Object payload;
    public final int kind;

    public PlaybackStateUpdater(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    MediaViewHolder mediaViewHolder = (MediaViewHolder) payload;
                    SeekBarViewModel playbackStateModel = mediaViewHolder.playbackModel;
                    MediaController mediaController = mediaViewHolder.controller;
                    playbackStateModel.setController(mediaController);
                    PlaybackState state = null;
                    MediaMetadata metadata = null;
                    // Both reads go through the model's controller field after setController, and
                    // stay null when it is null.
                    if (playbackStateModel.controller != null) {
                        state = playbackStateModel.controller.getPlaybackState();
                    }
                    playbackStateModel.playbackState = state;

                    if (playbackStateModel.controller != null) {
                        metadata = playbackStateModel.controller.getMetadata();
                    }
                    // Seeking is offered only when the state's action flags include
                    // ACTION_SEEK_TO.
                    boolean seekAvailable =
                            playbackStateModel.playbackState != null
                                    && (playbackStateModel.playbackState.getActions()
                                            & PlaybackState.ACTION_SEEK_TO)
                                    != 0;
                    int position =
                            playbackStateModel.playbackState != null
                                    ? (int) playbackStateModel.playbackState.getPosition()
                                    : 0;
                    // Duration 0 when metadata is missing, which also turns scrubbing off.
                    int duration = metadata != null ? (int) metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) : 0;

                    // E.g. position 30000, duration 180000, a playing state with ACTION_SEEK_TO
                    // gives Progress(30000, 180000, true, true); STATE_NONE or no duration makes
                    // the third value false.
                    boolean scrubbingAvailable =
                            playbackStateModel.playbackState != null
                                    && playbackStateModel.playbackState.getState() != PlaybackState.STATE_NONE
                                    && duration > 0;

                    playbackStateModel.progress =
                            new SeekBarViewModel.Progress(
                                    position, duration, scrubbingAvailable, seekAvailable);
                    // postValue lets this background task publish; observers receive the value on
                    // the main thread.
                    playbackStateModel.progressData.postValue(playbackStateModel.progress);
                    playbackStateModel.update();
                    return;
                }
        }
    }
}
