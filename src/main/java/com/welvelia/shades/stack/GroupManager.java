package com.welvelia.shades.stack;

import android.app.Notification;

import app.animation.state.NotificationEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Knows the summary row of each notification group, by group key.
 */
public final class GroupManager {
    public final HashMap<String, ExpandableNotificationRow> summaries = new HashMap<>();

    public ExpandableNotificationRow getGroupSummary(NotificationRow sbn) {
        return summaries.get(sbn.getGroupKey());
    }

    /** The notification is the summary of a group that has children under it. */
    public boolean isSummaryOfGroup(NotificationRow sbn) {
        ExpandableNotificationRow summary = getGroupSummary(sbn);
        return summary != null && summary.statusBarNotification.key.equals(sbn.key) && summary.summaryWithChildren;
    }

    /** The entries of the children under the group's summary. */
    public ArrayList<NotificationEntry> getLogicalChildren(NotificationRow sbn) {
        ArrayList<NotificationEntry> children = new ArrayList<>();
        for (ExpandableNotificationRow child : getGroupSummary(sbn).children) children.add(child.entry);
        return children;
    }

    /** A group's summary notification (its children go under its row). */
    public static boolean isGroupSummary(NotificationRow sbn) {
        return sbn.notification.group != null && (sbn.notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }
}
