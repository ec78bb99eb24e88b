package com.welvelia.shades.stack;

import java.util.HashMap;

/**
 * Knows the summary row of each notification group, by group key.
 */
public final class GroupManager {
    public final HashMap<String, ExpandableNotificationRow> summaries = new HashMap<>();

    public ExpandableNotificationRow getGroupSummary(NotificationRow sbn) {
        return summaries.get(sbn.getGroupKey());
    }
}
