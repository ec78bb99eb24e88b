package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of a row's inflated notification content.
 */
public class NotificationContentView extends FrameLayout {
    public NotificationContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
