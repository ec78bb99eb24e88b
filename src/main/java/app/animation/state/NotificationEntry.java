package app.animation.state;

import android.app.NotificationChannel;

import app.notification.image.ImageResolver;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationRow;

import java.util.List;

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
    /** The replies and actions the system suggests for it (ranking). */
    public CharSequence[] smartReplies;
    public List<MessagingController.Action> actions;
    /** From the ranking: its channel, the effects it must not have, whether it is ambient. */
    public NotificationChannel channel;
    public int suppressedVisualEffects;
    public boolean ambient;
    /** Set by the sorter: it ranks high (alerting, ongoing, media, people); it is in the top bucket. */
    public boolean hidden;
    public boolean pinned;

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

    /** NotificationListenerService.Ranking.SUPPRESSED_EFFECT_*: the system keeps that effect off. */
    public boolean hasSuppressedEffect(int effect) {
        return (suppressedVisualEffects & effect) != 0;
    }

    /** A suggested reply the user edits in the reply field before sending. */
    public static final class Builder {
        public final CharSequence text;

        public Builder(CharSequence text) {
            this.text = text;
        }
    }
}
