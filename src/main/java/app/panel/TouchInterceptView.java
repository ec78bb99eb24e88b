/*
 * Routes touches from a window-level catcher to the notification window or the control panel.
 * Full-screen mode sends everything to the swipe detector; without full width, events go to
 * whichever window is set, notification window first. In full-width mode the target is picked on
 * each down and kept in static flags until an up. setIsFullWidthAndAdjust reshapes the touch strip
 * through the view's current WindowManager layout params.
 */
package app.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvelia.shades.panel.cc.ControlPanelWindowView;
import app.ui.SwipeDetector;

public final class TouchInterceptView extends View {

    /**
     * Static, so the routing choice is shared across instances; set on a down and cleared on an
     * up.
     */
    public static boolean consumedByNotification;
    public static boolean consumedByControl;

    public SwipeDetector systemGestureListener;
    public NotificationController statusBarWindow;
    public ControlPanelWindowView controlCenterView;
    public boolean fullWidth;
    public float touchAreaFraction;
    public boolean notificationCenterFirst;
    public boolean fullScreen;

    public TouchInterceptView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fullScreen && systemGestureListener != null) {
            systemGestureListener.onTouchEvent(event);
            return true;
        }
        if (!fullWidth) {
            if (statusBarWindow != null) {
                return statusBarWindow.dispatchTouchEvent(event);
            }
            if (controlCenterView != null) {
                return controlCenterView.dispatchTouchEvent(event);
            }
            return true;
        }

        // On a new gesture, decide which panel receives the touch stream
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            consumedByNotification = false;
            consumedByControl = false;

            // A down during a notification stack drag is swallowed with both flags false, so the
            // rest of that gesture is consumed and reaches neither panel.
            if (statusBarWindow.getNotificationPanel().notificationStack.isBeingDragged()) {
                return true;
            }
            if (statusBarWindow.isExpanded()) {
                consumedByNotification = true;
            }
            // An open control panel (state 2) overrides an expanded notification window.
            if (controlCenterView.panelState == 2) {
                consumedByNotification = false;
                consumedByControl = true;
            }
            if (!consumedByNotification && !consumedByControl) {
                // Example: fraction 0.5 on a 1080 px view and a down at raw x 400 gives 0.37,
                // inside the left zone, so the notification window takes the gesture when
                // notificationCenterFirst is true and the control panel takes it otherwise.
                boolean inLeftZone = event.getRawX() / getWidth() <= touchAreaFraction;
                consumedByNotification = notificationCenterFirst == inLeftZone;
                consumedByControl = notificationCenterFirst == !inLeftZone;
            }
        }

        if (consumedByNotification) {
            // Only an up clears the flags; after a cancel they stay set until the next down resets
            // them.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                consumedByControl = false;
                consumedByNotification = false;
            }
            return statusBarWindow.dispatchTouchEvent(event);
        }
        if (consumedByControl) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                consumedByControl = false;
                consumedByNotification = false;
            }
            controlCenterView.prepareTouch();
            return controlCenterView.dispatchTouchEvent(event);
        }
        return true;
    }

    public void setControlCenter(ControlPanelWindowView view) {
        controlCenterView = view;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setIsFullWidthAndAdjust(boolean isFullWidth) {
        fullWidth = isFullWidth;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (fullWidth) {
            // The horizontal margin is a fraction of the screen width.
            params.gravity = Gravity.TOP;
            params.horizontalMargin = 0.0f;
        } else if ((notificationCenterFirst ? statusBarWindow : controlCenterView) != null) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.horizontalMargin = 1.0f - touchAreaFraction;
        } else {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.horizontalMargin = touchAreaFraction;
        }
    }

    public void setNCFirst(boolean firstView) {
        notificationCenterFirst = firstView;
    }

    public void setStatusBarWindowView(NotificationController statusBar) {
        statusBarWindow = statusBar;
    }

    public void setSystemGestureListener(SwipeDetector listener) {
        systemGestureListener = listener;
    }

    public void setTouchAreaFraction(float fraction) {
        touchAreaFraction = fraction;
    }
}
