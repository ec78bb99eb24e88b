/*
 * Returns the settings button to rest when the watched animator ends: full alpha, no horizontal
 * offset, no running animations, the spinning flag cleared and its pending runnable removed from
 * the view's queue.
 */
package app.panel;

import android.animation.Animator;

import com.welvelia.shades.panel.SettingsButton;

public final class SettingsResetListener implements Animator.AnimatorListener {

    public final SettingsButton settingsButton;

    public SettingsResetListener(SettingsButton settingsButton) {
        this.settingsButton = settingsButton;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SettingsButton button = settingsButton;
        button.setAlpha(1.0f);
        button.setTranslationX(0.0f);
        button.cancelAnimations();
        button.spinning = false;
        // Removing the pending runnable keeps an earlier scheduled button action from firing after
        // the reset.
        button.removeCallbacks(button.pendingRunnable);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
