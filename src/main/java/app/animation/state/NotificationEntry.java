package app.animation.state;

import android.app.Notification;
import android.service.notification.NotificationListenerService;

import app.notification.image.ImageResolver;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationRow;

import java.util.List;

import smart.reply.SmartActionsReflection;

/**
 * A notification the shade shows, under its key: the posted notification and its row.
 */
public class NotificationEntry {
    public final String key;
    public NotificationRow sbn;
    public ExpandableNotificationRow row;
    /** Loads the images of the entry's messages. */
    public ImageResolver imageResolver;
    /** Set while the notification shows as heads-up, so its status-bar icon is hidden. */
    public boolean iconHidden;
    /** NotificationManager.IMPORTANCE_* from the ranking; silent rows go in their own section. */
    public int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
    /** The replies and actions the system suggests for it (ranking), or null. */
    public List<CharSequence> smartReplies;
    public List<Notification.Action> smartActions;

    public NotificationEntry(NotificationRow sbn) {
        this.key = sbn.key;
        this.sbn = sbn;
    }

    public ImageResolver getImageResolver() {
        return imageResolver;
    }

    public NotificationRow getStatusBarNotification() {
        return sbn;
    }

    /** Takes the smart replies and actions of the notification's ranking (none where the system has none). */
    @SuppressWarnings("unchecked")
    public void setSmartSuggestions(NotificationListenerService.Ranking ranking) {
        if (SmartActionsReflection.getSmartRepliesMethod == null || SmartActionsReflection.getSmartActionsMethod == null) return;
        try {
            smartReplies = (List<CharSequence>) SmartActionsReflection.getSmartRepliesMethod.invoke(ranking);
            smartActions = (List<Notification.Action>) SmartActionsReflection.getSmartActionsMethod.invoke(ranking);
        } catch (ReflectiveOperationException e) {
            smartReplies = null;
            smartActions = null;
        }
    }

    /** A suggested reply the user edits in the reply field before sending. */
    public static final class Builder {
        public final CharSequence text;

        public Builder(CharSequence text) {
            this.text = text;
        }
    }
}
