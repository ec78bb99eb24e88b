package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvelia.micontrolcenter.R;

/** The arrow in a notification header: down to expand the row, up to collapse it. */
public class NotificationExpandButton extends ImageView {
    public NotificationExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        setRotation(expanded ? 180f : 0f);
        setContentDescription(getContext().getString(expanded ? R.string.notification_collapse : R.string.notification_expand));
    }
}
