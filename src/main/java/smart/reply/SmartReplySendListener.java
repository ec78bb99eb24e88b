/*
 * Sends a smart reply when its button is tapped. It reposts the notification with the reply
 * prepended to its remote input history, a spinner shown and smart replies hidden. It then records
 * the entry's key as pending in SmartReplyCache, fires the action's PendingIntent carrying the
 * reply as a RemoteInput result, and hides the reply container. The cache's callback must be set
 * before any tap, since posting goes through it.
 */
package smart.reply;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welvelia.shades.stack.NotificationRow;
import com.welvelia.shades.stack.smartreply.SmartReplyView;
import com.welvelia.shades.stack.smartreply.SmartReplyView.SmartAction;

import app.animation.state.MessagingController;
import app.animation.state.NotificationEntry;
import app.panel.NotificationController.Callback;

public final class SmartReplySendListener implements View.OnClickListener {
    public final NotificationEntry entry;
    public final CharSequence replyText;
    public final Button button;
    public final Context context;
    public final SmartAction smartAction;
    public final SmartReplyView replyView;

    public SmartReplySendListener(CharSequence smartReplyText, int index, SmartReplyView smartReplyView, Button button, SmartAction smartAction, NotificationEntry entry, Context context) {
        this.context = context;
        this.replyView = smartReplyView;
        this.replyText = smartReplyText;
        this.smartAction = smartAction;
        this.button = button;
        this.entry = entry;
    }

    public void onClick(View view) {
        Context context = this.context;
        SmartReplyCache cache = SmartReplyCache.getInstance();
        // The history records the button's current text, while the result sent below uses the
        // replyText captured at construction.
        CharSequence s = this.button.getText();
        Callback callback = cache.callback;
        // Throws NullPointerException here if no callback was set, before any state changes.
        callback.getClass();

        NotificationEntry notificationEntry = this.entry;
        NotificationRow row = notificationEntry.sbn;
        Context rowContext = notificationEntry.row.getContext();
        Context packageContext = row.getPackageContext(rowContext);
        MessagingController controller = row.notification;
        // The builder starts from the existing notification; its extras are written to
        // builder.target before build() is called for the reposted row.
        MessagingController.Builder builder = new MessagingController.Builder(packageContext, rowContext, controller);
        MessagingController contentView = builder.target;
        if (s != null) {
            // Reads the history from the original notification and writes it to the copy.
            CharSequence[] previousAll = controller.extras.getCharSequenceArray("android.remoteInputHistory");
            CharSequence[] newAll;
            if (previousAll == null) {
                newAll = new CharSequence[1];
            } else {
                newAll = new CharSequence[previousAll.length + 1];
                System.arraycopy(previousAll, 0, newAll, 1, previousAll.length);
            }
            // The newest reply goes first and older ones shift up by one.
            newAll[0] = String.valueOf(s);

            // Caps the history at 5 entries. With previous c, b, a, z, y and reply d, newAll is d,
            // c, b, a, z, y, and y is dropped.
            int max = Math.min(5, newAll.length);
            CharSequence[] unmodifiableAll = new CharSequence[max];
            for (int i = 0; i < max; i++) {
                unmodifiableAll[i] = MessagingController.safeCharSequence(newAll[i]);
            }
            contentView.extras.putCharSequenceArray("android.remoteInputHistory", unmodifiableAll);
        }
        contentView.extras.putBoolean("android.remoteInputSpinner", true);
        contentView.extras.putBoolean("android.hideSmartReplies", true);

        // Copies each identity field of the old row and swaps in the rebuilt notification.
        NotificationRow updated = new NotificationRow(row.packageName, row.opPackageName, row.id, row.tag, row.uid, row.initialPid, builder.build(), row.user);

        callback.outer.postNotification(updated, null);

        // Records the key before the intent is sent; adding a key already present leaves the set
        // unchanged.
        cache.pendingReplies.add(notificationEntry.key);
        Bundle dataBundle = new Bundle();
        dataBundle.putString(smartAction.remoteInput.getResultKey(), this.replyText.toString());
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RemoteInput[] remoteInputArr = new RemoteInput[1];
        remoteInputArr[0] = smartAction.remoteInput;
        // Stores the reply text under the RemoteInput's result key and marks the source as a
        // choice among offered replies rather than typed text.
        RemoteInput.addResultsToIntent(remoteInputArr, intent, dataBundle);
        RemoteInput.setResultsSource(intent, RemoteInput.SOURCE_CHOICE);
        try {
            smartAction.pendingIntent.send(context, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.w("SmartReplyView", "Unable to send smart reply", e);
        }

        this.replyView.smartReplyContainer.setVisibility(View.GONE);
    }
}
