/*
 * Recognizes horizontal swipes across an open panel and feeds them to a velocity tracker. Nothing
 * happens unless both panels are set and the notification panel is expanded or the control panel's
 * state is 2; otherwise touches are neither intercepted nor consumed. A move latches
 * horizontalSwipe once it passes the touch slop in x while staying under it in y. From then on
 * every event goes to the tracker, and each move is preceded by a replayed down at the recorded
 * origin. updateBlur separately points the blur at the showing panel's scrim.
 */
package app.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.panel.cc.ControlPanelWindowView;
import com.welvelia.shades.stack.ScrimView;
import com.welvelia.shades.stack.SwipeHelperContract;

import app.ui.VelocityHandler;
import elmelia.BlurStrategy;
import elmelia.ProjectionBlur;
import ui.edge.EdgeTriggerManager;

public final class TouchGestureHandler implements SwipeHelperContract {

    /**
     * Origin of the current gesture; -1 until the first down event arrives.
     */
    public float downX = -1.0f;
    public float downY = -1.0f;
    public NotificationPanelView notificationPanel;
    public ControlPanelWindowView controlPanel;
    /**
     * Latched once a horizontal drag is seen; stays true until an up or cancel in onTouchEvent
     * clears it, or isInEdgeZone overwrites it.
     */
    public boolean horizontalSwipe;
    public boolean touchActive;
    /**
     * Result of the last finished swipe: true when it ended to the right of its start.
     */
    public boolean swipedRight;
    public final VelocityHandler velocityTracker;
    public final int touchSlop;
    public boolean slideAnim;
    public final EdgeTriggerManager hostCallbacks;
    public final int contentMarginEnd;

    public TouchGestureHandler(Context context, EdgeTriggerManager host) {
        this.hostCallbacks = host;
        PanelTouchOwner panelTarget = new PanelTouchOwner(this);
        VelocityHandler tracker = new VelocityHandler();
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        tracker.flingThreshold = viewConfig.getScaledMinimumFlingVelocity();
        tracker.maxVelocity = viewConfig.getScaledMaximumFlingVelocity();
        tracker.panelRef = panelTarget;
        this.velocityTracker = tracker;
        this.contentMarginEnd = context.getResources().getDimensionPixelOffset(
                R.dimen.notification_content_margin_end);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (notificationPanel != null && controlPanel != null
                && (notificationPanel.isExpanded() || controlPanel.panelState == 2)) {
            int action = event.getAction();
            // A down event records the origin and is never intercepted itself.
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return false;
            }
            // Only a move can start an intercept.
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            }
            return checkHorizontalDrag(event);
        }
        return false;
    }

    /**
     * Once latched the check returns true without measuring, so a drag that later drifts
     * vertically stays horizontal. Example with slop 16: a move 20 px across and 10 down latches;
     * 20 across and 16 down does not, since the vertical test is strict.
     */
    public boolean checkHorizontalDrag(MotionEvent event) {
        if (this.horizontalSwipe) {
            return true;
        }
        float deltaX = Math.abs(this.downX - event.getX());
        float deltaY = Math.abs(this.downY - event.getY());
        if (deltaX >= this.touchSlop && deltaY < this.touchSlop) {
            this.horizontalSwipe = true;
        } else {
            this.horizontalSwipe = false;
        }
        return this.horizontalSwipe;
    }

    /**
     * Edge test on x: within contentMarginEnd of the left edge, or of the right edge of the
     * notification panel, falling back to the control panel's width when that panel is null.
     * Example: width 1080 and margin 48 accept x up to 48 or from 1032.
     */
    public boolean isInEdgeZone(MotionEvent event) {
        float x = event.getX();
        if (x <= this.contentMarginEnd) {
            this.horizontalSwipe = true;
        } else {
            float width = notificationPanel != null
                    ? notificationPanel.getWidth()
                    : controlPanel.getWidth();
            this.horizontalSwipe = x >= width - this.contentMarginEnd;
        }
        return this.horizontalSwipe;
    }

    /**
     * Returns early when the status bar has blur off. For a ProjectionBlur the old scrim's bitmap
     * and blur size are first copied onto the new scrim and skipUpdate is set, so the new scrim
     * starts with the same image; other strategies just switch scrim.
     */
    public void updateBlur(NotificationController statusBar) {
        if (!statusBar.isBlurEnabled()) {
            return;
        }
        BlurStrategy blurManager;
        ScrimView scrim;
        if (notificationPanel.isShowing()) {
            blurManager = statusBar.getBlurManager();
            scrim = statusBar.findViewById(R.id.scrim_behind);
        } else {
            blurManager = controlPanel.getBlurManager();
            scrim = controlPanel.findViewById(R.id.scrim_behind);
        }
        if (!(blurManager instanceof ProjectionBlur)) {
            blurManager.setScrim(scrim);
            return;
        }
        // Carry the existing blur bitmap over to the new scrim
        ProjectionBlur blur = (ProjectionBlur) blurManager;
        ScrimView oldScrim = blur.scrim;
        if (oldScrim != null && oldScrim.blurBitmap != null) {
            scrim.setHasBlur(true);
            scrim.setBlurBitmap(oldScrim.blurBitmap,
                    oldScrim.blurRect.width(),
                    oldScrim.blurRect.height(), false);
        }
        blur.setScrim(scrim);
        blur.skipUpdate = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (notificationPanel != null && controlPanel != null
                && (notificationPanel.isExpanded() || controlPanel.panelState == 2)) {
            VelocityHandler tracker;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchActive = true;
                this.downX = event.getX();
                this.downY = event.getY();
            }
            if (this.touchActive) {
                checkHorizontalDrag(event);
            }
            // Until the drag turns horizontal the tracker sees nothing and the event is reported
            // as unconsumed.
            if (!this.horizontalSwipe) {
                return false;
            }
            switch (event.getAction()) {
                // Up and cancel end the swipe. An end x equal to the down x counts as not
                // swiped right.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.horizontalSwipe = false;
                    this.touchActive = false;
                    this.swipedRight = this.downX < event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.horizontalSwipe) {
                        // Replay the original down position so the tracker starts from it
                        tracker = velocityTracker;
                        // Built on every move of a horizontal swipe, not only the first, using the
                        // gesture's down time and the current event time, and recycled right after
                        // the tracker reads it.
                        MotionEvent downEvent = MotionEvent.obtain(
                                event.getDownTime(), event.getEventTime(),
                                MotionEvent.ACTION_DOWN, this.downX, this.downY,
                                event.getMetaState());
                        tracker.handleTouch(downEvent);
                        downEvent.recycle();
                    }
                    break;
            }
            tracker = velocityTracker;
            // Up and cancel also reach the tracker, after the swipe flags have been reset.
            tracker.handleTouch(event);
            return true;
        }
        return false;
    }

    /**
     * Lets the velocity tracker reach this handler's panels.
     */
    public static final class PanelTouchOwner {
        public final TouchGestureHandler outer;

        public PanelTouchOwner(TouchGestureHandler outer) {
            this.outer = outer;
        }
    }
}
