/*
 * Shared Interpolator constants for the shade's animations. Several names point to the same
 * instance: defaultInterpolator, TRANSFORM and TOGGLE are STANDARD; FADE_INTERPOLATOR and
 * LINEAR_OUT_SLOW_IN are FADE_IN; FADE_OUT_INTERPOLATOR is FADE_OUT; ZERO_VELOCITY_CURVE is
 * SLIDE_OUT.
 */
package com.welvelia.shades.stack;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The shade's shared animation curves.
 */
public final class StackInterpolators {
    /**
     * A cubic Bézier from (0,0) to (1,1) with control points (0.4,0) and (0.2,1): a slow start and
     * a long slowing end. StackAnimationBase falls back to it when no curve is given.
     */
    public static final Interpolator STANDARD = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final Interpolator defaultInterpolator = STANDARD;
    public static final Interpolator TRANSFORM = STANDARD;
    public static final Interpolator TOGGLE = STANDARD;
    public static final Interpolator EASE = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public static final Interpolator LINEAR = new LinearInterpolator();
    /**
     * Has the same control points as FADE_OUT and SLIDE_OUT but is a separate instance.
     */
    public static final Interpolator ALPHA_IN = new PathInterpolator(0.4f, 0f, 1f, 1f);
    public static final Interpolator ALPHA_OUT = new PathInterpolator(0f, 0f, 0.8f, 1f);
    public static final Interpolator FADE_IN = new PathInterpolator(0f, 0f, 0.2f, 1f);
    public static final Interpolator FADE_OUT = new PathInterpolator(0.4f, 0f, 1f, 1f);
    public static final Interpolator FADE_INTERPOLATOR = FADE_IN;
    public static final Interpolator FADE_OUT_INTERPOLATOR = FADE_OUT;
    /**
     * Computes 1 - (1 - t)^4, so halfway through time (t = 0.5) it has covered 0.9375 of the
     * distance.
     */
    public static final Interpolator SLIDE_IN = new DecelerateInterpolator(2f);
    public static final Interpolator SLIDE_OUT = new PathInterpolator(0.4f, 0f, 1f, 1f);
    // A swiped row leaving with no speed of its own speeds up; one flung slows into place.
    public static final Interpolator ZERO_VELOCITY_CURVE = SLIDE_OUT;
    public static final Interpolator LINEAR_OUT_SLOW_IN = FADE_IN;
}
