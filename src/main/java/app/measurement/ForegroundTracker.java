/*
 * Reacts to foreground changes. On each move from not visible to foreground, it records the
 * current time and, when active is true, gives every timed session's WebView wrapper its own copy
 * of that time. visible keeps the last reported state.
 */
package app.measurement;

import java.util.Collections;
import java.util.Date;

import dates.DateProvider;
import session.WebViewHolder;
import webview.WebViewWrapper;

public final class ForegroundTracker implements LifecycleTracker.StateListener {
    public static final ForegroundTracker INSTANCE;
    public DateProvider clock;
    public Date foregroundSince;
    public LifecycleTracker lifecycle;
    public boolean visible;
    public boolean active;

    @Override
    public void onStateChanged(boolean isForeground) {
        // Only a move into the foreground from not visible does more work. Any other report just
        // stores the new state.
        if (visible || !isForeground) {
            visible = isForeground;
            return;
        }

        DateProvider clock = this.clock;
        clock.getClass();

        Date currentTime = new Date();

        // A reading that is not after the stored time, whether equal or earlier, skips the new
        // timestamp.
        if (foregroundSince != null && !currentTime.after(foregroundSince)) {
            visible = isForeground;
            return;
        }

        foregroundSince = currentTime;

        if (active) {
            for (WebViewHolder session : Collections.unmodifiableCollection(SessionRegistry.INSTANCE.timedSessions)) {
                WebViewWrapper wrapper = session.wrapper;
                Date since = foregroundSince;

                // Each wrapper gets its own clone, so changes made through one wrapper do not
                // affect the others or foregroundSince.
                Date timestamp = since != null
                        ? (Date) since.clone()
                        : null;

                wrapper.setForegroundDate(timestamp);
            }
        }

        visible = isForeground;
    }

    static {
        LifecycleTracker lifecycle = new LifecycleTracker();
        ForegroundTracker instance = new ForegroundTracker();
        instance.clock = new DateProvider();
        instance.lifecycle = lifecycle;

        INSTANCE = instance;
    }
}
