/*
 * Finishes a quick settings expansion animation. On end it marks the notification stack's expand
 * animation as done, drops the panel's qsExpansionAnimator reference and then runs the optional
 * callback.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelia.shades.panel.QuickSettingsPanelView;

public final class PanelEndAnimatorListener extends AnimatorListenerAdapter {
    public final QuickSettingsPanelView panel;
    public final Runnable onEnd;

    public PanelEndAnimatorListener(QuickSettingsPanelView panel, Runnable runnable) {
        super();
        this.panel = panel;
        this.onEnd = runnable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        QuickSettingsPanelView panel = this.panel;
        panel.notificationStack.expandAnimationDone = true;
        panel.qsExpansionAnimator = null;
        // The callback runs after the animator reference is cleared. A null callback means there
        // is nothing extra to do.
        Runnable runnable = onEnd;
        if (runnable != null) {
            runnable.run();
        }
    }
}
