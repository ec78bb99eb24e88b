package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour resources resolved against the context's theme. */
public final class ColorCompat {

    private ColorCompat() {}

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
