package core.shades.common.util;

import android.graphics.Color;

public final class ValueUtils {
    /** Adds amount to each of red, green and blue, clamped to 0-255; alpha is kept. */
    public static int adjustColor(int color, int amount) {
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + amount),
                clamp(Color.green(color) + amount), clamp(Color.blue(color) + amount));
    }

    public static float luminance(int color) {
        return Color.luminance(color);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
