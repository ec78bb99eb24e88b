/*
 * Takes the blur strip's view out of the notification window's WindowManager when run.
 */
package overlay;

import app.panel.NotificationWindow;
import elmelia.BlurRowLayout;

public final class RemoveBlurRunnable implements Runnable {
    public final NotificationWindow window;
    public final BlurRowLayout layout;

    public RemoveBlurRunnable(NotificationWindow window, BlurRowLayout layout) {
        this.window = window;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            // removeView throws when the view is not attached, and swallowing it lets a late run
            // do nothing.
            window.windowManager.removeView(layout);
        } catch (Throwable ignored) {
        }
    }
}
