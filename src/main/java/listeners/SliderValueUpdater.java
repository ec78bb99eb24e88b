/*
 * Copies each frame of a ValueAnimator into a material Slider, so running the animator moves the
 * thumb; the animator must produce Float values or the cast fails.
 */
package listeners;

import android.animation.ValueAnimator;

import com.google.android.material.slider.Slider;

/**
 * Moves a slider along a float animator.
 */
public final class SliderValueUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final Slider slider;

    public SliderValueUpdater(Slider slider) {
        this.slider = slider;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        slider.setValue((float) animation.getAnimatedValue());
    }
}
