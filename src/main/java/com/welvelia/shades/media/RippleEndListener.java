/*
 * Clears the drawable's ripple once its animation ends normally: progress and alpha go to zero,
 * the animation reference is dropped and a redraw is requested.
 */
package com.welvelia.shades.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RippleEndListener extends AnimatorListenerAdapter {

    public final LightSourceDrawable drawable;
    public boolean cancelled;
    public RippleEndListener(LightSourceDrawable drawable) {
        super();
        this.drawable = drawable;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Animator calls onAnimationEnd after a cancel too; this flag turns that end into a no-op
        // and is never reset.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            RippleData data = drawable.rippleData;
            data.progress = 0f;
            data.alpha = 0f;
            drawable.rippleAnimation = null;
            drawable.invalidateSelf();
        }
    }
}
