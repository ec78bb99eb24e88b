package app.animation.state;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Colour helpers for the panel, tiles and notifications: alpha, luminance and contrast. */
public final class ColorUtils {

    private ColorUtils() {}

    public static int alpha(int color) {
        return Color.alpha(color);
    }

    public static int getAlpha(int color) {
        return Color.alpha(color);
    }

    /** The colour's own alpha; the output chooser raises it to at least 182 for its panel. */
    public static int getContrastAlpha(int color) {
        return Color.alpha(color);
    }

    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    public static boolean isDarkColor(int color) {
        return Luminance.compute(color) < 0.5;
    }

    /** Whether a foreground on this colour must be dark (black) to contrast with it. */
    public static boolean isDark(int color) {
        return !isDarkColor(color);
    }

    /** Adds amount to each of the red, green and blue channels, within 0..255. */
    public static int shiftColor(int color, int amount) {
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + amount),
                clamp(Color.green(color) + amount), clamp(Color.blue(color) + amount));
    }

    /** Removes colour spans so the text takes the view's (colorized) text colour. */
    public static CharSequence colorizeText(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        for (ForegroundColorSpan span : result.getSpans(0, result.length(), ForegroundColorSpan.class)) {
            result.removeSpan(span);
        }
        return result;
    }

    /** The colour, darkened on a light background or lightened on a dark one, readable on tint. */
    public static int colorize(int color, int tint, boolean lightBackground) {
        return lightBackground ? getLightContrast(color, tint, 4.5) : getDarkContrast(color, tint, 4.5);
    }

    /** Darkens color until it reaches minRatio contrast against the light background. */
    public static int getLightContrast(int color, int background, double minRatio) {
        return findContrast(color, background, minRatio, false);
    }

    /** Lightens color until it reaches minRatio contrast against the dark background. */
    public static int getDarkContrast(int color, int background, double minRatio) {
        return findContrast(color, background, minRatio, true);
    }

    private static int findContrast(int color, int background, double minRatio, boolean lighten) {
        int fg = withAlpha(color, 255);
        int bg = withAlpha(background, 255);
        if (androidx.core.graphics.ColorUtils.calculateContrast(fg, bg) >= minRatio) {
            return color;
        }
        double[] lab = new double[3];
        androidx.core.graphics.ColorUtils.colorToLAB(fg, lab);
        double low = lighten ? lab[0] : 0, high = lighten ? 100 : lab[0];
        for (int i = 0; i < 15 && high - low > 0.00001; i++) {
            double l = (low + high) / 2;
            int candidate = androidx.core.graphics.ColorUtils.LABToColor(l, lab[1], lab[2]);
            boolean enough = androidx.core.graphics.ColorUtils.calculateContrast(candidate, bg) > minRatio;
            if (enough == lighten) {
                high = l;
            } else {
                low = l;
            }
        }
        return withAlpha(androidx.core.graphics.ColorUtils.LABToColor(lighten ? high : low, lab[1], lab[2]), Color.alpha(color));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public static final class Luminance {
        private Luminance() {}

        public static double compute(int color) {
            return androidx.core.graphics.ColorUtils.calculateLuminance(withAlpha(color, 255));
        }
    }
}
