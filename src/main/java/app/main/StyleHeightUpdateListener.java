/*
 * Drives a view's height from an animator by writing each animated integer into the view's layout
 * params.
 */
package app.main;

import android.animation.ValueAnimator;
import android.view.View;

public final class StyleHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View targetView;

    public StyleHeightUpdateListener(final View targetView) {
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        targetView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
        // Without this call, the changed params would wait for some other layout pass.
        targetView.requestLayout();
    }
}
