package easing;

import android.view.animation.Interpolator;

/** Critically damped spring used for fades; it reaches its end without overshoot. */
public class FadeSpring implements Interpolator {
    public float stiffness = 8f;

    @Override
    public float getInterpolation(float t) {
        if (t >= 1) return 1;
        return (float) (1 - (1 + stiffness * t) * Math.exp(-stiffness * t));
    }
}
