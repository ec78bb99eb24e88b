package com.welvelia.shades.stack;

import android.app.Notification;

import java.util.HashMap;

/**
 * Knows the summary row of each notification group, by group key.
 */
public final class GroupManager {
    public final HashMap<String, ExpandableNotificationRow> summaries = new HashMap<>();

    public ExpandableNotificationRow getGroupSummary(NotificationRow sbn) {
        return summaries.get(sbn.getGroupKey());
    }

    /** A group's summary notification (its children go under its row). */
    public static boolean isGroupSummary(NotificationRow sbn) {
        return sbn.notification.group != null && (sbn.notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }
}
