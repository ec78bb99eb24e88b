package controls;

import android.view.View;

import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.SwipeGuard;

import java.util.ArrayList;

/** The clear-all button: swipes away every row the user can clear (cancelling each), then closes the shade. */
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
            if (SwipeGuard.canChildBeDismissed(child)) rows.add((ExpandableNotificationRow) child);
        }
        panel.notificationStack.dismissAll(rows, () -> panel.fling(0, false, null, false));
    }
}
