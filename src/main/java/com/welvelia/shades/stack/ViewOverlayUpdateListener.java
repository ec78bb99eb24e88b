/*
 * On each frame of its animator, has SwipeDismissHelper invalidate the parents of the child view
 * given at construction, keeping the ancestors redrawn.
 */
package com.welvelia.shades.stack;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewOverlayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeDismissHelper swipeHelper;
    public final View child;

    public ViewOverlayUpdateListener(SwipeDismissHelper swipeHelper, View view, boolean z) {
        this.swipeHelper = swipeHelper;
        this.child = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        SwipeDismissHelper.invalidateParents(this.child);
    }
}
