/*
 * Thin wrappers over Toast.makeText; every method returns a toast that is not yet shown, so
 * callers must call show().
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/** The app's toasts. */
public final class ToastBuilder {

    /**
     * No instances; only the static helpers are used.
     */
    private ToastBuilder() {}

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * make and fromString are aliases of the text variant; fromResource is the one for string
     * resources.
     */
    public static Toast make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast fromString(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast fromResource(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }
}
