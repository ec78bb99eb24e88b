/*
 * Animator update listener that feeds each animated float value straight into the panel view's
 * expanded height, so the panel's height follows the running animation frame by frame.
 */
package app.panel;

import android.animation.ValueAnimator;

import com.welvelia.shades.panel.PanelView;

public final class ExpandedHeightUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final PanelView panelView;

    public ExpandedHeightUpdater(PanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        panelView.setExpandedHeightInternal(value);
    }
}
