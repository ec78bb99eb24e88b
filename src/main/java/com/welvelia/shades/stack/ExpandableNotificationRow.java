package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A notification's row in the stack.
 */
public class ExpandableNotificationRow extends ExpandableView {
    /** Pinned rows show as heads-up above the stack. */
    public boolean isPinned;
    public boolean headsUp;
    /** Set once the user swiped the row away. */
    public boolean dismissed;
    public boolean childInGroup;
    public NotificationRow statusBarNotification;

    public ExpandableNotificationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadsUp(boolean headsUp) {
        this.headsUp = headsUp;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isChildInGroup() {
        return childInGroup;
    }

    public NotificationRow getStatusBarNotification() {
        return statusBarNotification;
    }
}
