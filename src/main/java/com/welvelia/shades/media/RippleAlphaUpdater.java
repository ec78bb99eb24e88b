/*
 * Copies each animated value of a float animator into the light source drawable's ripple alpha,
 * then invalidates the drawable so it redraws.
 */
package com.welvelia.shades.media;

import android.animation.ValueAnimator;

public final class RippleAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final LightSourceDrawable drawable;
    public RippleAlphaUpdater(LightSourceDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        // A null value skips the frame, leaving the previous alpha drawn.
        if (animatedValue != null) {
            drawable.rippleData.alpha = ((Float) animatedValue);
            drawable.invalidateSelf();
        }
    }
}
