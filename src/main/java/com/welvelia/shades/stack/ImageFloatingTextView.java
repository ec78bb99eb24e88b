package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The big text of an expanded notification. */
public class ImageFloatingTextView extends TextView {
    public ImageFloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
