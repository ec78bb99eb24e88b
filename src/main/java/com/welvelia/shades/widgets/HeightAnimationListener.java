/*
 * Copies each animated value into the height of the group's expandableView and requests a new
 * layout.
 */
package com.welvelia.shades.widgets;

import android.animation.ValueAnimator;
import android.view.View;

public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ColorsTogglePreferenceGroup group;

    public HeightAnimationListener(ColorsTogglePreferenceGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates are ignored while the group has no expandableView.
        if (group.expandableView == null) return;
        // The animator's values must be Integer for this cast.
        group.expandableView.getLayoutParams().height = (int) animation.getAnimatedValue();
        group.expandableView.requestLayout();
    }
}
