/*
 * On a long press of a smart reply button, finds the enclosing NotificationController and asks its
 * RemoteInputManager to open remote input on the button. The input is prefilled through a
 * NotificationEntry.Builder made from the reply text and uses the smart action's RemoteInput and
 * PendingIntent.
 */
package smart.reply;

import android.app.RemoteInput;
import android.view.View;
import android.widget.Button;

import com.welvelia.shades.stack.smartreply.SmartReplyView;
import com.welvelia.shades.stack.smartreply.SmartReplyView.SmartAction;

import app.animation.state.NotificationEntry;
import app.animation.state.RemoteInputManager;

import app.panel.NotificationController;

public final class SmartReplyLongClickListener implements View.OnLongClickListener {
    public final SmartAction smartAction;
    public final CharSequence replyText;
    public final Button button;
    public final SmartReplyView replyView;

    public SmartReplyLongClickListener(CharSequence smartReplyText, int index, SmartReplyView smartReplyView, Button button, SmartAction smartAction) {
        this.replyView = smartReplyView;
        this.replyText = smartReplyText;
        this.smartAction = smartAction;
        this.button = button;
    }

    public boolean onLongClick(View view) {
        NotificationEntry.Builder builder = new NotificationEntry.Builder(this.replyText);
        View parent = this.replyView;
        // Walk up the view hierarchy to the enclosing NotificationController.
        while (!(parent instanceof NotificationController)) {
            // The loop stops only at a NotificationController. replyView must sit under one, or
            // the walk reaches a non-View parent or null and throws.
            parent = (View) parent.getParent();
        }
        NotificationController controller = (NotificationController) parent;
        RemoteInputManager notificationRemoteInputManager = controller.getNotificationRemoteInputManager();
        // Both the single-element array and the separate RemoteInput argument hold the action's
        // one RemoteInput.
        notificationRemoteInputManager.activateRemoteInput(this.button, new RemoteInput[]{this.smartAction.remoteInput}, this.smartAction.remoteInput, this.smartAction.pendingIntent, builder);
        // Sets disallow and then clears it straight away, so the parent ends up with interception
        // allowed.
        this.replyView.getParent().requestDisallowInterceptTouchEvent(true);
        this.replyView.getParent().requestDisallowInterceptTouchEvent(false);
        // Returning true consumes the long press, so the platform does not also deliver a click.
        return true;
    }
}
