package com.welvelia.shades.stack;

import android.view.MotionEvent;

/**
 * A touch handler a view hands its events to: it may take over a gesture, then receives its events.
 */
public interface SwipeHelperContract {
    boolean onInterceptTouchEvent(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);
}
