package controls;

import android.view.View;

import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.stack.ExpandableNotificationRow;

import java.util.ArrayList;

import app.panel.NotificationController;
import app.panel.NotificationRemovalTask;

/** The clear-all button: cancels every notification in the stack, then closes the shade. */
public final class ClearAllClickListener implements View.OnClickListener {
    public final NotificationPanelView panel;

    public ClearAllClickListener(NotificationPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ExpandableNotificationRow> rows = new ArrayList<>();
        for (int i = 0; i < panel.notificationStack.getChildCount(); i++) {
            View child = panel.notificationStack.getChildAt(i);
            if (child instanceof ExpandableNotificationRow) rows.add((ExpandableNotificationRow) child);
        }
        new NotificationRemovalTask((NotificationController) panel.getParent(), rows).run();
        panel.fling(0, false, null, false);
    }
}
