/*
 * Finishes a sliding switch between the notification panel and the control panel once its animator
 * ends: it marks the edge host as expanding, instantly collapses one panel, and restores
 * translation, alpha, clipping and touch handling on both panels.
 */
package app.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PanelSwitchEndListener extends AnimatorListenerAdapter {

    public final TouchGestureHandler controller;
    public final FrameLayout layout;
    public final NotificationController statusBarWindow;
    public final View contentLayout;
    public final View overlayLayout;

    public PanelSwitchEndListener(TouchGestureHandler controller, FrameLayout layout,
            NotificationController statusBarWindow, FrameLayout contentLayout,
            FrameLayout overlayLayout) {
        this.controller = controller;
        this.layout = layout;
        this.statusBarWindow = statusBarWindow;
        this.contentLayout = contentLayout;
        this.overlayLayout = overlayLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TouchGestureHandler c = controller;
        c.hostCallbacks.expanding = true;

        FrameLayout frame = layout;
        ViewGroup target = statusBarWindow;
        // Identity comparison: when the animated layout is the status bar window, the control
        // panel is collapsed; otherwise the notification panel is.
        if (frame == target) {
            c.controlPanel.collapseInstantly();
        } else {
            c.notificationPanel.instantCollapse();
        }

        // Undo the slide offset and fade, then re-enable touch on both panels.
        contentLayout.setTranslationX(0.0f);
        overlayLayout.setAlpha(1.0f);
        c.controlPanel.setClipChildren(false);
        target.setClipChildren(false);
        c.controlPanel.setDisableTouch(false);
        c.notificationPanel.setTouchDisabled(false);
    }
}
