package common;

import android.util.Log;

/** Reports a failure the app recovers from. */
public final class ErrorReporter {

    private ErrorReporter() {}

    public static void report(Throwable throwable) {
        Log.e("ErrorReporter", throwable.getMessage(), throwable);
    }
}
