/*
 * Animator frame listener that sets a ColorsTogglePreferenceGroup's content view height to the
 * animated value and requests layout; the animator must yield Integer values, and frames are
 * skipped while contentView is null.
 */
package com.welvelia.shades.widgets;

import android.animation.ValueAnimator;

public final class PreferenceGroupHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ColorsTogglePreferenceGroup group;

    public PreferenceGroupHeightUpdater(ColorsTogglePreferenceGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ColorsTogglePreferenceGroup group = this.group;
        if (group.contentView != null) {
            group.contentView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
            group.contentView.requestLayout();
        }
    }
}
