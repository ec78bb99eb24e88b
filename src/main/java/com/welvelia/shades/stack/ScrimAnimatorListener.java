/*
 * Copies each animated value into ScrimView.scrimAlpha and invalidates the view, so the next
 * onDraw sees it; onDraw only tests that value against zero.
 */
package com.welvelia.shades.stack;

import android.animation.ValueAnimator;

public final class ScrimAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScrimView scrimView;

    public ScrimAnimatorListener(ScrimView scrimView) {
        this.scrimView = scrimView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        scrimView.scrimAlpha = (Float) it.getAnimatedValue();
        scrimView.invalidate();
    }
}
