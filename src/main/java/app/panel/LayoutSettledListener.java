/*
 * One-shot layout callback: on the first global layout pass it unregisters itself, refreshes the
 * notification panel, and, when a target view was given, resets its translation, alpha and top
 * margin, relaying out the quick settings container in landscape.
 */
package app.panel;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.welvelia.shades.panel.MiPanelManager;

public final class LayoutSettledListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MiPanelManager panelManager;
    public final View targetView;

    public LayoutSettledListener(MiPanelManager panelManager, ViewGroup targetView) {
        this.panelManager = panelManager;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        MiPanelManager pm = panelManager;
        // Unregistering first makes this run once; otherwise every later layout pass would reset
        // the target view again.
        pm.notificationPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        pm.notificationPanel.onPanelUpdate();

        View view = targetView;
        if (view != null) {
            view.setTranslationY(0.0f);
            view.setAlpha(1.0f);
            if (view.getLayoutParams() != null) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = 0;
            }
            if (pm.notificationPanel.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                pm.notificationPanel.getQsContainer().updateLayout();
            }
        }
    }
}
