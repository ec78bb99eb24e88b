package ui;

import android.view.ViewTreeObserver;

import com.welvelia.shades.panel.qs.QSContainer;

/**
 * Runs once, after the quick-settings background has been laid out, and re-applies the expansion
 * so the clip bounds use its real height.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final QSContainer container;

    public LayoutListener(QSContainer container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        container.backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        container.setExpansionProgress(container.expansion, container.lastProgress);
    }
}
