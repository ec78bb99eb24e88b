package com.welvelia.shades.stack;

import android.app.Notification;
import android.view.View;

/** Which stack views a swipe may dismiss: rows of notifications the user can clear. */
public final class SwipeGuard {
    public static boolean canChildBeDismissed(View view) {
        return view instanceof ExpandableNotificationRow && (((ExpandableNotificationRow) view).entry.sbn.notification.flags
                & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) == 0;
    }
}
