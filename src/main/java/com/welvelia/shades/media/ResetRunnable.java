/*
 * Reactivates the view model, calling update only if it was inactive, and clears seekPending in
 * every case.
 */
package com.welvelia.shades.media;

public final class ResetRunnable implements Runnable {
    public final SeekBarViewModel target;

    public ResetRunnable(SeekBarViewModel target) {
        this.target = target;
    }

    @Override
    public void run() {
        final SeekBarViewModel viewModel = this.target;
        if (!viewModel.active) {
            viewModel.active = true;
            viewModel.update();
        }
        viewModel.seekPending = false;
    }
}
