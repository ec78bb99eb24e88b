/*
 * Crossfades two views as one animator runs: each update sets the outgoing layout's alpha to one
 * minus the progress and the incoming view's alpha to the progress.
 */
package app.panel;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

public final class CrossfadeListener implements ValueAnimator.AnimatorUpdateListener {

    public final FrameLayout fadeOutLayout;
    public final View fadeInView;

    public CrossfadeListener(FrameLayout fadeOutLayout, FrameLayout fadeInView) {
        this.fadeOutLayout = fadeOutLayout;
        this.fadeInView = fadeInView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float-valued animator.
        float progress = (Float) animation.getAnimatedValue();
        fadeOutLayout.setAlpha(1.0f - progress);
        fadeInView.setAlpha(progress);
    }
}
