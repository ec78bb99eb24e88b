/*
 * Marks a seek as pending on the view model, but only while it is active; otherwise does nothing.
 */
package com.welvelia.shades.media;

public final class FlagSetRunnable implements Runnable {
    public final SeekBarViewModel target;

    public FlagSetRunnable(SeekBarViewModel target) {
        this.target = target;
    }

    @Override
    public void run() {
        final SeekBarViewModel viewModel = this.target;
        if (viewModel.active) {
            viewModel.seekPending = true;
        }
    }
}
