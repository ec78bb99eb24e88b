/*
 * A bare view group whose onLayout is empty, so it never positions any children itself.
 */
package com.welvelia.shades.media;

import android.content.Context;
import android.view.ViewGroup;

public final class MediaContainerView extends ViewGroup {

    public MediaContainerView(Context context) {
        super(context);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }
}
