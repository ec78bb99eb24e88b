/*
 * Converts dp to pixels and merges a display cutout's rectangles into one bounding box.
 */
package app.shade.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;

/**
 * Size helpers.
 */
public final class DimenUtils {
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, so 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The union of the cutout's bounding rectangles. */
    public static void getCutoutBounds(DisplayCutout cutout, Rect out) {
        // Cleared first, so a cutout with no rectangles leaves out empty; a union into an empty
        // Rect takes the other rectangle.
        out.setEmpty();
        for (Rect rect : cutout.getBoundingRects()) out.union(rect);
    }
}
