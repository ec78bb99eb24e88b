/*
 * Click handler for the clear-all button. It first collects into a separate list the stack
 * children that SwipeGuard allows to be dismissed, then starts a 300 ms tick animation on the
 * panel's DismissView. Finally it hands the collected rows to the stack's dismissAll along with a
 * callback that flings the panel shut.
 */
package controls;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import app.panel.ProgressUpdateListener;
import app.panel.RadiusUpdateListener;

import com.welvelia.shades.panel.DismissView;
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
        // The button turns into a tick while the rows go.
        DismissView button = panel.dismissView;
        // The radius grows from 40% to 50% of the button size; for a size of 100 that is 40 to 50.
        ValueAnimator radius = ValueAnimator.ofFloat(button.size * 0.4f, button.size / 2f);
        radius.addUpdateListener(new RadiusUpdateListener(button));
        // Progress starts at 0.01 rather than 0. Both animators take the 300 ms duration set on
        // the AnimatorSet.
        ValueAnimator progress = ValueAnimator.ofFloat(0.01f, 1f);
        progress.addUpdateListener(new ProgressUpdateListener(button));
        AnimatorSet tick = new AnimatorSet();
        tick.playTogether(radius, progress);
        tick.setDuration(300);
        tick.start();
        // The lambda passed to dismissAll calls panel.fling(0, false, null, false), which closes
        // the shade.
        panel.notificationStack.dismissAll(rows, () -> panel.fling(0, false, null, false));
    }
}
