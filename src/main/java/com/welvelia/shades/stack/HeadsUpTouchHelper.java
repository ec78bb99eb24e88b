/*
 * Turns a vertical drag that starts on a pinned heads-up row, while the stack is collapsed, into a
 * panel expansion. On ACTION_DOWN, onInterceptTouchEvent hit-tests the stack layout and falls back
 * to the top pinned heads-up when the touch hits nothing. A move beyond the touch slop starts
 * tracking, opens the panel from the row's bottom edge and unpins every heads-up entry. While
 * tracking, onTouchEvent consumes events until the gesture ends. The tracking flag is mirrored
 * into the manager's isTrackingHeadsUp, which makes removal timers park entries instead of
 * removing them.
 */
package com.welvelia.shades.stack;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.animation.state.NotificationEntry;
import com.welvelia.shades.panel.NotificationPanelView;

public final class HeadsUpTouchHelper implements SwipeHelperContract {
    public final StackHeadsUpManager headsUpManager;
    public final StackTouchCallback callback;
    /**
     * Scaled slop from the stack layout's context; vertical movement must exceed it before a drag
     * begins.
     */
    public final float touchSlop;
    public final NotificationPanelView panelView;
    public ExpandableNotificationRow touchedRow;
    /**
     * True while the current gesture began on a qualifying heads-up row; only then do events after
     * ACTION_DOWN get past the early return.
     */
    public boolean isTouchingRow;

    public boolean wasSwipedUp;
    public float initialX;
    public float initialY;
    /**
     * -1 means no pointer is tracked. findPointerIndex then fails and pointer 0 is adopted.
     */
    public int activePointerId;
    public boolean isActive;

    public HeadsUpTouchHelper(StackHeadsUpManager stackHeadsUpManager, StackTouchCallback stackTouchCallback, NotificationPanelView notificationPanel) {
        headsUpManager = stackHeadsUpManager;
        callback = stackTouchCallback;
        panelView = notificationPanel;
        touchSlop = ViewConfiguration.get(((NotificationStackScrollLayout.HeadsUpTouchCallback) stackTouchCallback).stackController.getContext()).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Events after ACTION_DOWN are ignored unless the gesture began on a heads-up row.
        if (!isTouchingRow && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int findPointerIndex = event.findPointerIndex(activePointerId);
        if (findPointerIndex < 0) {
            activePointerId = event.getPointerId(0);
            findPointerIndex = 0;
        }
        float x = event.getX(findPointerIndex);
        float y = event.getY(findPointerIndex);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = y;
                initialX = x;
                setTrackingHeadsUp(false);
                StackTouchCallback touchCallback = callback;
                NotificationStackScrollLayout stackController = ((NotificationStackScrollLayout.HeadsUpTouchCallback) touchCallback).stackController;
                int[] location = stackController.tempLocation;
                stackController.getLocationOnScreen(location);
                // The hit test takes the event position minus the stack layout's screen location.
                ExpandableView view = stackController.findRowAt(x - location[0], y - location[1]);
                isTouchingRow = false;
                if (view instanceof ExpandableNotificationRow) {
                    touchedRow = (ExpandableNotificationRow) view;
                    // A hit row qualifies only if the stack is collapsed and the row is both
                    // heads-up and pinned. Interception never starts on ACTION_DOWN itself.
                    isTouchingRow = (!((NotificationStackScrollLayout.HeadsUpTouchCallback) touchCallback).stackController.isExpanded && touchedRow.headsUp && touchedRow.isPinned);
                    return false;
                } else if (view != null || ((NotificationStackScrollLayout.HeadsUpTouchCallback) touchCallback).stackController.isExpanded) {
                    return false;
                } else {
                    // The touch landed on empty space with the stack collapsed, so the top
                    // heads-up is tracked if its row is pinned.
                    NotificationEntry topNotification = headsUpManager.getTopNotification();
                    if (topNotification == null) {
                        return false;
                    }
                    ExpandableNotificationRow row = topNotification.row;
                    if (row == null || !row.isPinned) {
                        return false;
                    }
                    touchedRow = row;
                    isTouchingRow = true;
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release before the entry's postTime, which starts 700 ms after the entry was
                // set, returns true and intercepts the gesture. Otherwise the state is just
                // cleared.
                if (touchedRow != null && isTouchingRow) {
                    HeadsUpManager.HeadsUpEntry headsUpEntry = (HeadsUpManager.HeadsUpEntry) headsUpManager.getEntry(touchedRow.getStatusBarNotification().key);
                    if (!(headsUpEntry == null || SystemClock.elapsedRealtime() >= headsUpEntry.postTime)) {
                        activePointerId = -1;
                        touchedRow = null;
                        isTouchingRow = false;
                        return true;
                    }
                }
                activePointerId = -1;
                touchedRow = null;
                isTouchingRow = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = y - initialY;
                // A drag starts only when vertical movement exceeds the slop and also exceeds
                // horizontal movement. Example: slop 8, dx 3, dy -12 starts a drag with
                // wasSwipedUp true.
                if (isTouchingRow && Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(x - initialX)) {
                    setTrackingHeadsUp(true);
                    wasSwipedUp = deltaY < 0.0f;
                    initialX = x;
                    initialY = y;
                    // Row bottom edge truncated to int. It is the start height of the expansion,
                    // and its ratio to the max panel height sets the scrim's minimum fraction.
                    float translationY = (float) ((int) (touchedRow.getActualHeight() + touchedRow.getTranslationY()));
                    panelView.setPanelScrimMinFraction(translationY / panelView.getMaxPanelHeight());

                    panelView.startExpandMotion(y, translationY, true);


                    // Every entry is unpinned and its timer restarted without moving postTime, and
                    // rows held on screen lose that hold. Only entry fields change, so iterating
                    // the key set is not disturbed.
                    for (String key : headsUpManager.entries.keySet()) {
                        HeadsUpManager.HeadsUpEntry headsUpEntry2 = (HeadsUpManager.HeadsUpEntry) headsUpManager.entries.get(key);
                        headsUpManager.setEntryPinned(headsUpEntry2, false);
                        headsUpEntry2.refresh(false);
                        ExpandableNotificationRow row2 = headsUpEntry2.notification.row;
                        if (row2 != null && row2.mustStayOnScreen()) {
                            headsUpEntry2.notification.row.keepOnScreen = false;
                        }
                    }
                    // The row state is cleared but isActive stays true, so onTouchEvent keeps
                    // consuming the rest of the gesture.
                    activePointerId = -1;
                    touchedRow = null;
                    isTouchingRow = false;
                    return true;
                }
            // A move that does not start a drag falls through to here and returns false.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                if (activePointerId == pointerId) {
                    // When the tracked pointer lifts, tracking moves to pointer 0, or to pointer 1
                    // if pointer 0 is the one lifting, and the start position resets to the new
                    // pointer.
                    int i = event.getPointerId(0) != pointerId ? 0 : 1;
                    activePointerId = event.getPointerId(i);
                    initialX = event.getX(i);
                    initialY = event.getY(i);
                }
                return false;
        }
    }

    /**
     * The panel receives the touched row only while active; an inactive state passes null.
     */
    public final void setTrackingHeadsUp(boolean active) {
        isActive = active;
        headsUpManager.isTrackingHeadsUp = active;
        ExpandableNotificationRow row = null;
        if (active) {
            row = touchedRow;
        }
        panelView.setTrackedHeadsUp(row);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isActive) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                touchedRow = null;
                isTouchingRow = false;
                setTrackingHeadsUp(false);
                break;
        }
        return true;
    }

    public interface StackTouchCallback {
    }
}
