package app.panel;

import app.animation.state.NotificationEntry;
import com.welvelia.shades.stack.ExpandableNotificationRow;

/**
 * Hears heads-up changes: whether any heads-up is pinned, entries going heads-up or leaving it,
 * and rows pinned (removed from the stack) or unpinned (added back).
 */
public interface PanelEventListener {
    default void onVisibilityChanged(boolean hasPinned) {}

    default void onConfigChanged(NotificationEntry entry, boolean isHeadsUp) {}

    default void onRowAdded(ExpandableNotificationRow row) {}

    default void onRowRemoved(ExpandableNotificationRow row) {}
}
