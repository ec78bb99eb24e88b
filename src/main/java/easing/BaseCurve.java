package easing;

import android.view.animation.Interpolator;

/** Cubic ease-out: starts fast and settles softly. */
public class BaseCurve implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float inv = 1 - t;
        return 1 - inv * inv * inv;
    }
}
