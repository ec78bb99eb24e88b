/*
 * Callback interface for notification and panel events. Each method has an empty default, so an
 * implementer overrides only the events it needs.
 */
package app.panel;

import com.welvelia.shades.stack.ExpandableNotificationRow;

import app.animation.state.NotificationEntry;

public interface NotificationListener {
    default void onEntryUpdated(NotificationEntry entry, boolean changed){}
    default void onPanelExpanded(boolean expanded){}
    default void onRowRemoved(ExpandableNotificationRow row){}
    default void onRowUpdated(ExpandableNotificationRow row){}
}
