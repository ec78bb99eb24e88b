/*
 * Forwards a smart action button click to SmartReplyView.onSmartActionClick, passing the view,
 * action, row and entry captured at construction.
 */
package smart.reply;

import android.view.View;

import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.smartreply.SmartReplyView;

import app.animation.state.MessagingController;
import app.animation.state.NotificationEntry;

public final class SmartReplyClickListener implements View.OnClickListener {
    public final MessagingController.Action action;
    public final ExpandableNotificationRow row;
    public final NotificationEntry entry;
    public final SmartReplyView replyView;

    public SmartReplyClickListener(SmartReplyView replyView, MessagingController.Action action, ExpandableNotificationRow row, NotificationEntry entry) {
        this.row = row;
        this.replyView = replyView;
        this.entry = entry;
        this.action = action;
    }

    /**
     * Ignores the clicked view argument; only the captured values reach the handler.
     */
    public void onClick(View view) {
        MessagingController.Action action = this.action;
        ExpandableNotificationRow row = this.row;
        NotificationEntry entry = this.entry;
        SmartReplyView.onSmartActionClick(replyView, action, row, entry);
    }
}
