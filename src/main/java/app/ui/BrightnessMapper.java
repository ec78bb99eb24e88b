/*
 * Converts a slider position into a system brightness value. With log brightness on and below
 * Android R, the 0-1023 slider is mapped through a square curve and then an exponential curve onto
 * minBrightness to maxBrightness; in all other cases the value passes through unchanged.
 */
package app.ui;

import android.os.Build;

import app.animation.state.PanelSettings;
import com.welvelia.shades.stack.ViewMath;

public final class BrightnessMapper {
    
    public static int convertBrightness(int brightness, int minBrightness, int maxBrightness){
        if (PanelSettings.useLogBrightness && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            float temp = 0;
            temp = (brightness - 0) / 1023f;
            // Example: slider 512 gives about 0.5005, just above 0.5, so exp(-0.332) + 0.285 is
            // about 1.002; divided by 12 and placed across a 1-255 range, this rounds to 22.
            temp = temp <= 0.5f ? (temp / 0.5f) * (temp / 0.5f) : (float) Math.exp((temp - 0.5599107f) / 0.17883277f) + 0.28466892f;
            /* Get the float value and map it back */
            return Math.round(ViewMath.lerp(minBrightness, maxBrightness, temp / 12));
        }
        return brightness;
    }
}
