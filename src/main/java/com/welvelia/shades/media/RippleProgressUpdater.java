/*
 * Feeds a float animator's values into the ripple's progress on the light source drawable and
 * invalidates it after every frame.
 */
package com.welvelia.shades.media;

import android.animation.ValueAnimator;

public final class RippleProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final LightSourceDrawable drawable;
    public RippleProgressUpdater(LightSourceDrawable drawable) {
        this.drawable = drawable;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        if (animatedValue != null) {
            // A value that is not a Float would throw ClassCastException here.
            drawable.rippleData.progress = ((Float) animatedValue);
            drawable.invalidateSelf();
        }
    }

}
