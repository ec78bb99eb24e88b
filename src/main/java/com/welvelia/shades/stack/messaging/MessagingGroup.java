package com.welvelia.shades.stack.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One message of a messaging notification: its sender and text, with its image below. */
public class MessagingGroup extends LinearLayout {
    public MessagingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
