package com.welvelia.shades.media;

import android.text.format.DateUtils;
import android.widget.SeekBar;

import androidx.lifecycle.Observer;

/**
 * Applies seek bar progress to the views of a media player.
 */
public final class SeekBarObserver implements Observer {
    public final MediaControlViewHolder _holder;

    public SeekBarObserver(MediaControlViewHolder holder) {
        _holder = holder;
    }

    @Override
    public void onChanged(Object p) {
        final SeekBarViewModel.Progress it = (SeekBarViewModel.Progress) p;
        MediaControlViewHolder holder = this._holder;

        // A disabled state returns early, so totalTime and elapsedTime are not read.
        if (!it.enabled) {
            SeekBar progressBar = holder.progressBar;
            progressBar.setEnabled(false);
            progressBar.getThumb().setAlpha(0);
            progressBar.setProgress(0);
            holder.elapsedTime.setText("");
            holder.totalTime.setText("");
            return;
        }

        SeekBar progressBar2 = holder.progressBar;
        // Alpha 255 shows the thumb fully and 0 hides it, so the thumb is visible only when
        // seeking is allowed.
        progressBar2.getThumb().setAlpha(it.seekAvailable ? 255 : 0);
        progressBar2.setEnabled(it.seekAvailable);

        // The maximum goes first, or the progress would be clamped to the old one.
        int totalTime = it.totalTime;
        // -1 marks an unknown value and leaves the bar's maximum and label as they were.
        if (totalTime != -1) {
            progressBar2.setMax(totalTime);
            // Times are milliseconds cut down to whole seconds, e.g. 125,999 ms becomes 125 s and
            // shows as 02:05.
            holder.totalTime.setText(DateUtils.formatElapsedTime(((long) totalTime) / 1000L));
        }

        int elapsedTime = it.elapsedTime;
        // An unknown elapsed time likewise keeps the previous position and text.
        if (elapsedTime != -1) {
            progressBar2.setProgress(elapsedTime);
            holder.elapsedTime.setText(DateUtils.formatElapsedTime(((long) elapsedTime) / 1000L));
        }
    }
}
