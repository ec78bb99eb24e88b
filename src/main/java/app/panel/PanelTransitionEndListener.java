/*
 * End-of-animation cleanup for a panel transition: marks the edge host as expanding, collapses the
 * control panel when the animated layout is the status bar window and otherwise the notification
 * panel, then restores the content view's alpha and turns off control panel child clipping.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

import com.welvelia.shades.panel.NotificationPanelView;

public final class PanelTransitionEndListener extends AnimatorListenerAdapter {

    public final TouchGestureHandler owner;
    public final android.widget.FrameLayout layout;
    public final NotificationController statusBar;
    public final View contentView;

    public PanelTransitionEndListener(TouchGestureHandler owner, android.widget.FrameLayout layout,
            NotificationController statusBar, android.widget.FrameLayout contentView) {
        this.owner = owner;
        this.layout = layout;
        this.statusBar = statusBar;
        this.contentView = contentView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TouchGestureHandler o = owner;
        o.hostCallbacks.expanding = true;

        if (layout == statusBar) {
            o.controlPanel.collapseInstantly();
        } else {
            NotificationPanelView panel = o.notificationPanel;
            if (panel != null) {
                // Above Android 11 (R) the notification panel is hidden with zero alpha and
                // collapsed through collapse(0, 1, false); on R and older it is collapsed
                // instantly instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    panel.setAlpha(0.0f);
                    panel.collapse(0.0f, 1.0f, false);
                } else {
                    panel.instantCollapse();
                }
            }
        }

        contentView.setAlpha(1.0f);
        o.controlPanel.setClipChildren(false);
    }
}
