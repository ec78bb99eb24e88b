package ui;

import android.view.animation.Interpolator;

/** Cubic ease-out for the tile pager's scroller. */
public final class ScrollInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
