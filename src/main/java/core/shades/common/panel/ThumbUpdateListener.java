package core.shades.common.panel;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.welvelia.shades.panel.ToggleSlider;

/**
 * Resizes the slider track while it grows or shrinks: the animated value is the track height,
 * and the corner radius goes from normalRadius at full height to miniRadius at the smallest.
 */
public final class ThumbUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ToggleSlider slider;
    public final LayerDrawable drawable;
    public final int miniRadius;
    public final int width;
    public final int normalRadius;

    public ThumbUpdateListener(ToggleSlider slider, LayerDrawable drawable, int miniRadius, int width, int normalRadius) {
        this.slider = slider;
        this.drawable = drawable;
        this.miniRadius = miniRadius;
        this.width = width;
        this.normalRadius = normalRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();
        int top = (slider.slider.getHeight() - height) / 2;
        drawable.setBounds(0, top, width, top + height);
        if (drawable.getDrawable(0) instanceof GradientDrawable) {
            ((GradientDrawable) drawable.getDrawable(0)).setCornerRadius(
                    normalRadius + (miniRadius - normalRadius) * fraction);
        }
        slider.slider.invalidate();
    }
}
