/*
 * While the view model is active, replaces its progress with a copy carrying the stored elapsed
 * time and posts that through progressData; when inactive it does nothing.
 */
package com.welvelia.shades.media;

public final class ProgressUpdateRunnable implements Runnable {
    public final SeekBarViewModel target;
    public final int value;
    public ProgressUpdateRunnable(SeekBarViewModel target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        final SeekBarViewModel seekBarViewModel = this.target;
        if (seekBarViewModel.active) {
            seekBarViewModel.progress = SeekBarViewModel.Progress.withElapsedTime(seekBarViewModel.progress, value, 11);
            seekBarViewModel.progressData.postValue(seekBarViewModel.progress);
        }
    }
}
