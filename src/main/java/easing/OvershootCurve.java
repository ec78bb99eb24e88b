package easing;

import android.view.animation.Interpolator;

/** Goes a little past the end, then comes back. */
public class OvershootCurve implements Interpolator {
    public float tension = 1.0f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
