package com.welvelia.shades.stack.messaging;

import android.view.View;

import com.welvelia.shades.stack.ViewTransformationState;

/** Helpers for the views of a messaging notification that move between a row's views. */
public final class MessagingUtils {
    /** A view starts (true) or stops moving outside its parents, whose clipping follows. */
    public static void setAnimationFlag(View view, boolean animating) {
        ViewTransformationState.setClipping(view, animating);
    }

    /** The top of a view in its parent. */
    public static int getTopOffset(View view) {
        return view.getTop();
    }
}
