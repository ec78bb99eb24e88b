/*
 * On each animation frame, recomputes the panel's quick settings expansion and requests a new
 * panel height, so that the layout follows the animated value.
 */
package app.panel;

import android.animation.ValueAnimator;

import com.welvelia.shades.panel.QuickSettingsPanelView;

public final class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final QuickSettingsPanelView panel;

    public PanelAnimationListener(QuickSettingsPanelView panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        QuickSettingsPanelView panel = this.panel;
        panel.updateQsExpansion(false);
        panel.requestPanelHeightUpdate();
    }
}
