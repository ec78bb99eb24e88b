package app.main;

import com.welvelia.shades.activities.ColorsActivity;

public final class ColorsRefreshRunnable implements Runnable {
    public final ColorsActivity colorsActivity;

    public ColorsRefreshRunnable(final ColorsActivity colorsActivity) {
        this.colorsActivity = colorsActivity;
    }

    @Override
    public final void run() {
        // Each run updates the panel, then the foreground, then the notification colour, in that order.
        colorsActivity.updatePanelColor();
        colorsActivity.updateForegroundColor();
        colorsActivity.updateNotificationColor();
    }
}
