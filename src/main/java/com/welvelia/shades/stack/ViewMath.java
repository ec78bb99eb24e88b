/*
 * Static helpers for scaling dimensions with a font scale above the default, linear interpolation,
 * and per-channel ARGB color blending built on that interpolation.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.graphics.Color;

public final class ViewMath {
    public static final int[] scratchLocation = new int[2];
    public static final int[] scratchLocation2 = new int[2];

    public static int getScaledDimen(Context context, int id) {
        // Scales by scaledDensity/density, never below 1, then truncates; e.g. 48 px at font scale
        // 1.3 becomes 62.
        return (int) (context.getResources().getDimensionPixelSize(id) *
                Math.max(1f, context.getResources().getDisplayMetrics().scaledDensity /
                        context.getResources().getDisplayMetrics().density));
    }

    public static float lerp(float start, float stop, float amount) {
        // amount 0 gives start and 1 gives stop; values outside 0..1 extrapolate.
        return (amount) * stop + (1 - amount) * start;
    }

    public static int blendColors(float ratio, int color1, int color2) {
        // ratio 0 yields color1 and 1 yields color2; each channel is truncated.
        int a = (int) lerp(Color.alpha(color1), Color.alpha(color2), ratio);
        int r = (int) lerp(Color.red(color1), Color.red(color2), ratio);
        int g = (int) lerp(Color.green(color1), Color.green(color2), ratio);
        int b = (int) lerp(Color.blue(color1), Color.blue(color2), ratio);
        return Color.argb(a, r, g, b);
    }
}
