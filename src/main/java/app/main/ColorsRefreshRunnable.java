package app.main;

import com.welvelia.shades.activities.ColorsActivity;

public final class ColorsRefreshRunnable implements Runnable {
    public final ColorsActivity colorsActivity;

    public ColorsRefreshRunnable(final ColorsActivity colorsActivity) {
        this.colorsActivity = colorsActivity;
    }

    @Override
    public final void run() {
        // Each run refreshes swatches, then the preview, then the pickers, always in that order.
        colorsActivity.refreshSwatches();
        colorsActivity.refreshPreview();
        colorsActivity.refreshPickers();
    }
}
