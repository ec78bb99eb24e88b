package app.ui;

import android.animation.ValueAnimator;

/** Moves the brightness slider along the animation to a new system brightness. */
public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BrightnessController controller;

    public ProgressAnimationListener(BrightnessController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is applied while handlingMessage is set, so it is not written back to the
        // system setting.
        controller.handlingMessage = true;
        controller.slider.setValue((int) animation.getAnimatedValue());
        controller.handlingMessage = false;
    }
}
