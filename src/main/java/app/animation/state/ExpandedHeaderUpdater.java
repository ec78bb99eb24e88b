/*
 * Callback that sets a notification header view's expanded state to the value fixed at
 * construction; the view it receives must be a NotificationHeaderView.
 */
package app.animation.state;

import android.view.View;

import com.welvelia.shades.stack.NotificationHeaderView;

public final class ExpandedHeaderUpdater implements NotificationContentInflater.ViewCallback {
    public final boolean expanded;

    public ExpandedHeaderUpdater(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public final void accept(View v) {
        ((NotificationHeaderView) v).setExpanded(expanded);
    }
}
