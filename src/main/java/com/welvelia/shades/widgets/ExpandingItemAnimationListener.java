/*
 * Animates one expand or collapse of an ExpandingItemLayout frame by frame. Each update fades
 * every child after the first, using the interpolator in a direction set by layout.expanded. It
 * also sets the layout's height between fromHeight and toHeight and requests a new layout.
 */
package com.welvelia.shades.widgets;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import app.anim.AnimUtils;

public final class ExpandingItemAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandingItemLayout layout;
    public final Interpolator interpolator;
    public final int fromHeight;
    public final int toHeight;

    public ExpandingItemAnimationListener(ExpandingItemLayout layout, AccelerateInterpolator accelerateInterpolator, int fromHeight, int toHeight) {
        this.layout = layout;
        interpolator = accelerateInterpolator;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        float progress = (Float) animation.getAnimatedValue();
        // Children fade in while expanding and out while collapsing
        float fraction = layout.expanded ? progress : 1.0F - progress;
        float alpha = interpolator.getInterpolation(fraction);
        // The loop starts at index 1, so the first child keeps its alpha. For example, with
        // expanded false and progress 0.25, the other children get the interpolation of 0.75.
        for (int i = 1; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setAlpha(alpha);
        }
        // Height follows the raw progress, not the interpolated alpha fraction.
        layout.getLayoutParams().height = (int) AnimUtils.lerp(fromHeight, toHeight, progress);
        layout.requestLayout();
    }
}
