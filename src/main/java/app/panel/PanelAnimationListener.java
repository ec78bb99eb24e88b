package app.panel;

import android.animation.ValueAnimator;

import com.welvelia.shades.panel.PanelView2;

public final class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final PanelView2 panel;

    public PanelAnimationListener(PanelView2 panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        PanelView2 panel = this.panel;
        // On each frame, QS expansion is updated before the panel height so the height sees the
        // new expansion.
        panel.updateQsExpansion(false);
        panel.requestPanelHeightUpdate();
    }
}
