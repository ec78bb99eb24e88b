/*
 * Animator update listener that copies each animated float into the drawable's ripple alpha and
 * then asks the drawable to redraw.
 */
package com.welvelia.shades.media;

import android.animation.ValueAnimator;

public final class DeactivateRippleAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final LightSourceDrawable drawable;
    public DeactivateRippleAlphaUpdater(LightSourceDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue != null) {
            // The value must be a Float, so the animator has to animate floats. A null frame is
            // skipped.
            drawable.rippleData.alpha = ((Float) animatedValue);
            drawable.invalidateSelf();
        }
    }
}
