/*
 * When run, clears the owning window's touchDisabled flag; the window keeps one instance ready to
 * post.
 */
package app.panel;

import com.welvelia.shades.panel.MiPanelManager;

public final class ClearFlagRunnable implements Runnable {
  public final MiPanelManager owner;

  public ClearFlagRunnable(MiPanelManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.touchDisabled = false;
  }
}
