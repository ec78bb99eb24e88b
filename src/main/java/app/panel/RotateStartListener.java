/*
 * Drives the settings button's spin. When the watched animator ends, it cancels the button's other
 * animations, plays haptic feedback, flags the button as spinning and starts an endlessly
 * repeating full-turn rotation; if the watched animator is cancelled instead,
 * SettingsButton.handleCancel runs.
 */
package app.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.welvelia.shades.panel.SettingsButton;
import com.welvelia.shades.stack.StackInterpolators;

public final class RotateStartListener implements Animator.AnimatorListener {

    public final SettingsButton settingsButton;

    public RotateStartListener(SettingsButton settingsButton) {
        this.settingsButton = settingsButton;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SettingsButton button = settingsButton;
        button.cancelAnimations();
        // Feedback constant 0 is HapticFeedbackConstants.LONG_PRESS.
        button.performHapticFeedback(0);
        button.spinning = true;

        // Spin the button endlessly until the rotation is cancelled
        ObjectAnimator rotate = ObjectAnimator.ofFloat(button, View.ROTATION,
                new float[]{0.0f, 360.0f});
        button.rotationAnimator = rotate;
        rotate.setInterpolator(StackInterpolators.LINEAR);
        // At 375 ms per 360-degree turn with a linear interpolator, the button turns steadily at
        // 960 degrees, about 2.7 turns, per second.
        button.rotationAnimator.setDuration(375L);
        button.rotationAnimator.setRepeatCount(-1);
        button.rotationAnimator.addListener(new ConfigFlags(button));
        button.rotationAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SettingsButton.handleCancel(settingsButton);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
