/*
 * Reacts to height changes of the quick settings container. It takes the container's desired
 * height as the panel's maximum expansion height and sets the notification stack's maximum top
 * padding from that height plus the extra padding.
 */
package app.panel;

import android.view.View;

import com.welvelia.shades.panel.QuickSettingsPanelView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final QuickSettingsPanelView panel;

    public LayoutChangeListener(QuickSettingsPanelView panel) {
        this.panel = panel;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        QuickSettingsPanelView panel = this.panel;
        // Only a change in height counts. A container that moves or changes width while keeping
        // its height, say 600 before and after, changes nothing. A change from 600 to 720 triggers
        // the update.
        if (bottom - top != oldBottom - oldTop) {
            int desiredHeight = panel.qsContainer.getDesiredHeight();
            panel.qsMaxExpansionHeight = desiredHeight;
            // When the panel is fully expanded, the current expansion height follows the new
            // desired height, so the panel stays fully open at the new size.
            if (panel.qsExpanded && panel.qsFullyExpanded) {
                panel.qsExpansionHeight = desiredHeight;
                panel.updateQsExpansion(false);
                panel.requestPanelHeightUpdate();
            }
            panel.notificationStack.setMaxTopPadding(panel.qsMaxExpansionHeight + panel.qsTopPaddingExtra);
            return;
        }
    }
}
