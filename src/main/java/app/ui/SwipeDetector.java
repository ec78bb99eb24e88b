/*
 * Recognises a fast downward swipe during a touch gesture. When it fires, it switches the
 * NotificationWindow layout, saves the panel state and schedules the window's pending runnable.
 * Pointer ids are mapped to slots in parallel arrays holding each pointer's down Y and down time.
 * ACTION_DOWN resets the slots and flags. Moves test every historical and current sample against
 * the distance and 500 ms limits. Once a swipe fires, tracking stops, so each gesture triggers at
 * most one swipe.
 */
package app.ui;

import android.os.Handler;
import android.view.MotionEvent;

import app.panel.NotificationWindow;
import app.panel.NotificationWindow.PanelGestureCallback;

/**
 * Detects a quick downward swipe of any tracked pointer.
 * Tracks up to 32 pointers, computes swipe distance, and notifies a callback.
 */
public final class SwipeDetector {
    public final PanelGestureCallback listener;
    /**
     * These three arrays are parallel. Slot i holds the pointer id, start Y and start time of the
     * same pointer, for up to 32 pointers.
     */
    public final int[] pointerIds = new int[32];
    public final float[] downY = new float[32];
    public final long[] downTime = new long[32];
    /**
     * Slots are never freed when a pointer lifts; only ACTION_DOWN resets this count.
     */
    public int pointerCount;
    public int swipeDistance;
    public final int touchSlop;
    public boolean tracking;
    public boolean consumed;

    public SwipeDetector(int swipeDistance, int touchSlop, PanelGestureCallback listener) {
        this.listener = listener;
        this.swipeDistance = swipeDistance;
        this.touchSlop = touchSlop;
    }

    /**
     * Checks whether a pointer at the given index has swiped far enough.
     *
     * @return 1 for a confident swipe (threshold met within 500ms),
     *         0 otherwise.
     */
    public final int checkSwipe(int pointerIndex, long eventTime, float y) {
        float startY = this.downY[pointerIndex];
        long elapsed = eventTime - this.downTime[pointerIndex];
        // With swipeDistance 100 and a start Y of 200, Y 350 at 300 ms returns 1. The same Y at
        // 600 ms returns 0. Upward movement never counts.
        return (y > startY + this.swipeDistance && elapsed < 500L) ? 1 : 0;
    }

    /**
     * Finds the internal index for the given pointer id, or assigns one
     * if the pointer is new and capacity allows.
     */
    public final int findPointerIndex(int pointerId) {
        for (int i = 0; i < this.pointerCount; i++) {
            if (this.pointerIds[i] == pointerId) {
                return i;
            }
        }
        // A full table or an invalid id yields -1, and callers then skip that pointer.
        if (this.pointerCount == 32 || pointerId == -1) {
            return -1;
        }
        int index = this.pointerCount++;
        this.pointerIds[index] = pointerId;
        return index;
    }

    public final void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.tracking = true;
                // A new gesture clears all slots and the consumed flag before recording the first
                // pointer.
                this.pointerCount = 0;
                this.consumed = false;
                int idx = findPointerIndex(event.getPointerId(0));
                if (idx != -1) {
                    this.downY[idx] = event.getY(0);
                    this.downTime[idx] = event.getEventTime();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                int actionIndex = event.getActionIndex();
                // Extra pointers are recorded even after tracking has stopped, but moves are
                // ignored until the next ACTION_DOWN.
                int pointerIndex = findPointerIndex(event.getPointerId(actionIndex));
                if (pointerIndex != -1) {
                    this.downY[pointerIndex] = event.getY(actionIndex);
                    this.downTime[pointerIndex] = event.getEventTime();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!this.tracking) {
                    break;
                }
                int result = 0;
                int histSize = event.getHistorySize();
                int pCount = event.getPointerCount();
                // For each pointer, the batched historical samples are checked oldest first and
                // then the current sample. The first sample that qualifies breaks out of every
                // loop.
                for (int i = 0; i < pCount; i++) {
                    int pIdx = findPointerIndex(event.getPointerId(i));
                    if (pIdx != -1) {
                        for (int h = 0; h < histSize; h++) {
                            long ts = event.getHistoricalEventTime(h);
                            event.getHistoricalX(i, h); // X is read but not used
                            float y = event.getHistoricalY(i, h);
                            result = checkSwipe(pIdx, ts, y);
                            if (result != 0) {
                                break;
                            }
                        }
                        if (result != 0) {
                            break;
                        }
                        result = checkSwipe(pIdx, event.getEventTime(), event.getY(i));
                        if (result != 0) {
                            break;
                        }
                    }
                }
                // Tracking continues while no swipe is found and stops as soon as one fires.
                this.tracking = result == 0;
                if (result == 1) {
                    this.consumed = true;
                    NotificationWindow window = this.listener.outer;
                    // The layout-limits flag is on only while updateFullScreen(false) runs, then
                    // switched off again.
                    window.setLayoutNoLimits(true);
                    Handler handler = window.handler;
                    window.updateFullScreen(false);
                    window.setLayoutNoLimits(false);
                    window.savedPanelState = window.panelState;
                    // The check stops repeated swipes from queuing the 2300 ms runnable more than
                    // once.
                    if (!handler.hasCallbacks(window.pendingRunnable)) {
                        handler.postDelayed(window.pendingRunnable, 2300L);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                int downIdx = event.getActionIndex();
                // The action index is used as a slot index here, so the length check keeps the
                // array access in range.
                if (this.tracking && !this.consumed) {
                    if (downIdx < this.downY.length
                            && Math.abs(event.getY(downIdx) - this.downY[downIdx]) < this.touchSlop) {
                        // Within the touch slop the coordinates are read but not used
                        event.getX();
                        event.getY();
                    }
                }
                // Any lift of the first pointer ends tracking, whether or not a swipe fired.
                this.tracking = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.tracking = false;
                break;

            default:
                break;
        }
    }
}
