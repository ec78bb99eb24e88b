package threading;

import android.os.Looper;

/**
 * Thread checks for state that only the main thread may touch.
 */
public final class Assert {
    public static void isMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("should be called from the main thread");
        }
    }
}
