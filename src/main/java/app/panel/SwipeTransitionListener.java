/*
 * Slides and fades panels in step with one animator: each update moves the primary layout right by
 * slideDistance times progress and the secondary view from -slideDistance toward zero, while the
 * outgoing layout fades out and the incoming view fades in.
 */
package app.panel;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

public final class SwipeTransitionListener implements ValueAnimator.AnimatorUpdateListener {

    public final FrameLayout primaryLayout;
    public final float slideDistance;
    public final View secondaryView;
    public final FrameLayout outgoingLayout;
    public final View incomingView;

    public SwipeTransitionListener(FrameLayout primaryLayout, float slideDistance,
            FrameLayout secondaryView, FrameLayout outgoingLayout, FrameLayout incomingView) {
        this.primaryLayout = primaryLayout;
        this.slideDistance = slideDistance;
        this.secondaryView = secondaryView;
        this.outgoingLayout = outgoingLayout;
        this.incomingView = incomingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        float outProgress = 1.0f - progress;
        // Example with slideDistance 300 at progress 0.25: primary at 75, secondary at -225,
        // outgoing alpha 0.75, incoming alpha 0.25.
        primaryLayout.setTranslationX(slideDistance * progress);
        secondaryView.setTranslationX(-slideDistance * outProgress);
        outgoingLayout.setAlpha(outProgress);
        incomingView.setAlpha(progress);
    }
}
