package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelia.shades.panel.PanelView2;

public final class ClearAnimationListener extends AnimatorListenerAdapter {
    public final PanelView2 panel;

    public ClearAnimationListener(PanelView2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Drops the finished animator so the panel no longer holds it.
        this.panel.qsSizeChangeAnimator = null;
    }
}
