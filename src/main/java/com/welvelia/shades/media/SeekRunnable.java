/*
 * Finishes a seek gesture: without a pending seek it sends seekTo with the position straight to
 * the session, drops the cached playbackState and deactivates; with one pending it deactivates and
 * hands over to commitSeek instead.
 */
package com.welvelia.shades.media;

import android.media.session.MediaController;

public final class SeekRunnable implements Runnable {
    public final SeekBarViewModel target;
    public final int position;
    public SeekRunnable(SeekBarViewModel target, int position) {
        this.target = target;
        this.position = position;
    }
    @Override
    public void run() {
        SeekBarViewModel viewModel = this.target;
        if (!viewModel.seekPending) {
            // A missing controller or transport controls skips the seek but still clears the state
            // below.
            if (viewModel.controller != null) {
                MediaController.TransportControls controls = viewModel.controller.getTransportControls();
                if (controls != null) {
                    controls.seekTo(position);
                }
            }
            viewModel.playbackState = null;
            // update runs only when active actually flips.
            if (viewModel.active) {
                viewModel.active = false;
                viewModel.update();
            }
        } else {
            if (viewModel.active) {
                viewModel.active = false;
                viewModel.update();
            }
            viewModel.commitSeek();
        }
    }
}
