/*
 * Removes one notification entry. It drops the entry's row from the controller, clears panel focus
 * on the service and removes the notification by key. It rebuilds the sorted list only if the
 * entry is still in it.
 */
package app.panel;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.stack.NotificationRow;
import app.animation.state.NotificationEntry;

public final class RemoveNotificationTask implements Runnable {
    public final NotificationController.ControllerInner owner;
    public final NotificationEntry entry;

    public RemoveNotificationTask(NotificationController.ControllerInner owner, NotificationEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void run() {
        NotificationController controller = owner.controller;
        NotificationEntry entry = this.entry;
        NotificationRow row = entry.sbn;
        controller.removeRow(row);
        ((MAccessibilityService) NotificationController.getService(controller)).setPanelFocus(false);
        controller.removeNotification(entry.key);
        // Checking for the entry first means no rebuild happens when the entry is already absent
        // from the sorted list.
        if (controller.sorter.sortedEntries.contains(entry)) {
            controller.sorter.rebuildSortedList();
        }
    }
}
