/*
 * Runs one frame of an expand or collapse animation on an ExpandingItemLayout: it fades every
 * child after the first and sets the layout height from ManagerRegistry.lerp of two fixed heights
 * at the raw animated value.
 */
package com.welvelia.shades.widgets;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import managers.ManagerRegistry;

public final class ExpandingHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandingItemLayout layout;
    public final AccelerateInterpolator interpolator;
    public final int startHeight;
    public final int endHeight;

    public ExpandingHeightAnimator(ExpandingItemLayout layout, AccelerateInterpolator interpolator, int startHeight, int endHeight) {
        this.layout = layout;
        this.interpolator = interpolator;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // When collapsing, progress is mirrored so the children fade out as the animation runs;
        // for example, a value of 0.25 while collapsed gives progress 0.75 before interpolation.
        float progress = layout.expanded ? floatValue : 1.0F - floatValue;
        float alpha = interpolator.getInterpolation(progress);
        // The index starts at 1, so the first child keeps its alpha.
        for (int index = 1; index < layout.getChildCount(); index++) {
            layout.getChildAt(index).setAlpha(alpha);
        }
        int ph = (int) ManagerRegistry.lerp((float) startHeight, (float) endHeight, floatValue);
        layout.getLayoutParams().height = ph;
        layout.requestLayout();
    }
}
