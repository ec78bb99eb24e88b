/*
 * On each layout pass of the probe view, reads its screen position and reports full screen when
 * its top sits at y 0. It skips the read when the window is detached, or when it is expanded
 * without keepOpen.
 */
package app.panel;

import android.view.ViewTreeObserver;

import com.welvelia.shades.panel.MiPanelManager;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final MiPanelManager manager;
  public final int[] location;

  public LayoutListener(MiPanelManager manager, int[] location) {
    this.manager = manager;
    this.location = location;
  }

  @Override
  public final void onGlobalLayout() {
    NotificationWindow wm = manager;
      if (!wm.attached || (wm.layoutParams.height == wm.expandedHeight && !wm.keepOpen)) {
          return;
      }

    location[0] = 0;
    location[1] = 0;
    wm.trackingView.getLocationOnScreen(location);
    wm.updateFullScreen(location[1] == 0);
  }
}
