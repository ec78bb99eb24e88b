/*
 * A FrameLayout that shows each intercepted touch event to a GestureDetector, once one exists,
 * without letting the detector change whether the event is intercepted. initGestureDetector builds
 * the detector with a NotificationGestureListener bound to the container and the context from
 * getHostContext.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RemoteNotificationContainer extends FrameLayout {


    public GestureDetector gestureDetector;

    public RemoteNotificationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Posting defers the work to the view's message queue, after inflation has finished.
        post(new ContainerRunnable(this, 0));
    }

    public static void initGestureDetector(RemoteNotificationContainer container) {
        container.gestureDetector =
                new GestureDetector(getHostContext(container), new NotificationGestureListener(container));
    }

    public static Context getHostContext(RemoteNotificationContainer container) {
        return container.mContext;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector stays null until initGestureDetector runs, so early touches get only the
        // default interception.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // The detector's result is ignored; the decision stays with FrameLayout's default.
        return super.onInterceptTouchEvent(ev);
    }
}
