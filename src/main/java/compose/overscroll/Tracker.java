package compose.overscroll;

import android.os.Looper;

/**
 * Checks that code meant for the main thread runs there.
 */
public final class Tracker {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("should be called from the main thread.");
        }
    }
}
