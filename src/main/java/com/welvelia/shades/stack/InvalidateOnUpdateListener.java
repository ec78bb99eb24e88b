/*
 * On each animation frame, redraws the view by invalidating its bounds up the ancestor chain; only
 * the view is kept from the constructor arguments.
 */
package com.welvelia.shades.stack;

import android.animation.ValueAnimator;
import android.view.View;

public final class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public InvalidateOnUpdateListener(SwipeDismissHelper helper, View view, boolean canBeDismissed) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        animator.getAnimatedValue();
        SwipeDismissHelper.invalidateParents(view);
    }
}
