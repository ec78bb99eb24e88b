/*
 * Turns activity start and stop callbacks into one foreground flag. On each change, and only while
 * listening is true, it calls the onForegroundChanged hook and then the listener. Subclasses can
 * override onForegroundChanged and isFocused, which by default do nothing and return false. A
 * start always means foreground, while a stop re-checks the state from the process importance.
 */
package app.measurement;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

// Public LifecycleTracker class implementing Application.ActivityLifecycleCallbacks
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    // Interface for state change listeners
    public interface StateListener {
        void onStateChanged(boolean foreground);
    }

    /**
     * This flag only controls notifications; the foreground flag is updated whether or not it is
     * set.
     */
    public boolean listening = false;
    public boolean foreground = false;
    public StateListener listener = null;

    public LifecycleTracker() {
    }

    public void onForegroundChanged(boolean foreground) {
    }

    public boolean isFocused() {
        return false;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Only the first start while not foreground flips the flag; later starts while foreground
        // change nothing.
        if (!foreground) {
            foreground = true;
            if (listening) {
                onForegroundChanged(true);
                StateListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onStateChanged(true);
                }
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcess);
        // A stop counts as background only when the process importance is not 100
        // (IMPORTANCE_FOREGROUND) and isFocused returns false.
        boolean evalIsForeground = appProcess.importance == 100 || isFocused();
        // Notifications fire only when the evaluated state differs from the stored one.
        if (foreground != evalIsForeground) {
            foreground = evalIsForeground;
            if (listening) {
                onForegroundChanged(evalIsForeground);
                StateListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onStateChanged(evalIsForeground);
                }
            }
        }
    }
}
