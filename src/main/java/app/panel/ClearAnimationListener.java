/*
 * Clears the panel's qsSizeChangeAnimator reference when that animator ends, so the panel stops
 * holding an animator that has finished.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelia.shades.panel.QuickSettingsPanelView;

public final class ClearAnimationListener extends AnimatorListenerAdapter {
    public final QuickSettingsPanelView panel;

    public ClearAnimationListener(QuickSettingsPanelView panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.panel.qsSizeChangeAnimator = null;
    }
}
