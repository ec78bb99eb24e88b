/*
 * Walks a list of rows in order and cancels the notification behind each one by its key. For each
 * key that the controller's pendingRemovals reports as removed, it then calls onRemovalCompleted.
 */
package app.panel;

import com.welvelia.shades.stack.ExpandableNotificationRow;

import java.util.List;

public final class NotificationRemovalTask implements Runnable {
    public final NotificationController controller;
    public final List rows;

    public NotificationRemovalTask(NotificationController controller, List rows) {
        this.controller = controller;
        this.rows = rows;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.rows.size(); i++) {
            ExpandableNotificationRow row = (ExpandableNotificationRow) this.rows.get(i);
            String key = row.getStatusBarNotification().key;
            this.controller.cancelNotification(key);
            // onRemovalCompleted runs only when remove reports that the key was present.
            if (this.controller.pendingRemovals.remove(key)) {
                this.controller.onRemovalCompleted(key);
            }
        }
    }
}
