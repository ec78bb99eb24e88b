/*
 * Static wrapper that sets system window insets on a WindowInsets.Builder.
 */
package app.callbacks;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsHelper {

    public static void withSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
