/*
 * Animator listener that sets its ToggleSlider to INVISIBLE in onAnimationEnd. INVISIBLE, unlike
 * GONE, keeps the slider's space in the layout while it is not drawn.
 */
package core.shades.common.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.welvelia.shades.panel.ToggleSlider;

/** Hides the slider once its shrink animation has ended. */
public final class SliderAnimatorListener extends AnimatorListenerAdapter {
    public final ToggleSlider slider;

    public SliderAnimatorListener(ToggleSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slider.setVisibility(View.INVISIBLE);
    }
}
