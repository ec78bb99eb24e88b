/*
 * Rebinds the panel after its quick settings container is reinflated. It finds the new
 * QSContainer, gives it a new QSHostImpl built on the shared service and adds a
 * LayoutChangeListener to it. It then hands the container to the notification stack and restores
 * the visibility and state.
 */
package app.panel;

import android.view.View;

import app.animation.state.SettingsDefaults;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.AutoReinflateContainer;
import com.welvelia.shades.panel.QuickSettingsPanelView;
import com.welvelia.shades.panel.qs.QSContainer;
import com.welvelia.shades.panel.qs.QSHostImpl;

public final class ReinflateListener implements AutoReinflateContainer.ReinflateListener {
    public final QuickSettingsPanelView panel;

    public ReinflateListener(QuickSettingsPanelView panel) {
        this.panel = panel;
    }

    @Override
    public final void onReinflated(View view) {
        QuickSettingsPanelView panel = this.panel;
        panel.qsContainer = (QSContainer) view.findViewById(R.id.quick_settings_container);
        panel.onQsContainerInflated();
        QSHostImpl host = new QSHostImpl(SettingsDefaults.callbacks.service);
        panel.qsContainer.setHost(host);
        // The new view needs its own layout listener. Without it, height changes of the new
        // container would not update the panel's expansion limits.
        panel.qsContainer.addOnLayoutChangeListener(new LayoutChangeListener(panel));
        panel.notificationStack.setQsContainer(panel.qsContainer);
        // Shows the new QS panel when the panel is expanded, so that an expanded panel keeps its
        // tiles visible after reinflation.
        if (panel.qsExpanded && panel.qsContainer.getQsPanel() != null) {
            panel.qsContainer.getQsPanel().setVisibility(View.VISIBLE);
        }
        panel.updateQsState();
        // A nonzero pendingQsState is applied again to the new container. Zero is skipped.
        if (panel.pendingQsState != 0) {
            panel.applyQsState(panel.pendingQsState, null);
        }
    }
}
