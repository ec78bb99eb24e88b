/*
 * When run, enters full-screen mode only if the panel is fully collapsed and panelState equals
 * savedPanelState; while it is queued, updateFullScreen ignores state changes.
 */
package app.panel;

import com.welvelia.shades.panel.MiPanelManager;

public final class ExpandRunnable implements Runnable {
  public final MiPanelManager owner;

  public ExpandRunnable(MiPanelManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    MiPanelManager instance = owner;
      if (instance.notificationPanel.isFullyCollapsed() && instance.panelState.equals(instance.savedPanelState)) {
          instance.updateFullScreen(true);
      }
  }
}
