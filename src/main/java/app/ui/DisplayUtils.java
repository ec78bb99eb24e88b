/*
 * Stateless display helpers for cutout bounds, dp-to-pixel conversion, status bar height and
 * night-mode detection, all read from the given cutout, context or resources.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.List;

public final class DisplayUtils {
    /**
     * Writes into `rect` the part of the first cutout rectangle that lies inside the top safe
     * inset. For a cutout of (0,0,100,200) with inset 90, the result is (0,0,100,90). An empty
     * cutout list leaves `rect` unchanged.
     */
    public static void getCutoutBounds(DisplayCutout displayCutout, Rect rect) {
        List<Rect> boundingRects = displayCutout.getBoundingRects();
        if (boundingRects.isEmpty()) return;
        Region region = new Region(boundingRects.get(0));
        region.op(0, 0, Integer.MAX_VALUE, displayCutout.getSafeInsetTop(), Region.Op.INTERSECT);
        rect.set(region.getBounds());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            region.recycle();
        }
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates, so 10 dp at density 2.75 gives 27 px, not 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the framework's status_bar_height dimension when it resolves, and otherwise uses
     * ceil(density * 24), which is 66 at density 2.75. On API 30 and above, 30 more pixels are
     * added when the default display reports any cutout rectangle.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("android:dimen/status_bar_height", null, null);
        int sdkInt = Build.VERSION.SDK_INT;
        int cutoutExtra = 0;
        if (sdkInt >= Build.VERSION_CODES.R) {
            DisplayCutout displayCutout = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout();
            if (displayCutout != null && displayCutout.getBoundingRects().size() > 0) {
                cutoutExtra = 30;
            }
        }
        return (identifier > 0 ? context.getResources().getDimensionPixelOffset(identifier) : (int) Math.ceil(context.getResources().getDisplayMetrics().density * 24)) + cutoutExtra;
    }

    public static boolean isNightMode(Resources resources) {
        // Only the night bits of uiMode are compared, so other UI-mode flags do not affect the
        // result.
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
