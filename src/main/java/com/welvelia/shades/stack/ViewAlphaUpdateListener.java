/*
 * On every frame of the animator it is attached to, asks SwipeDismissHelper to invalidate the
 * parents of the child view it was built with.
 */
package com.welvelia.shades.stack;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeDismissHelper swipeHelper;
    public final View child;

    public ViewAlphaUpdateListener(SwipeDismissHelper swipeHelper, View view, boolean z) {
        this.swipeHelper = swipeHelper;
        this.child = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        SwipeDismissHelper.invalidateParents(this.child);
    }
}
