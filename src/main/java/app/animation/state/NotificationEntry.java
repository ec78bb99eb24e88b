package app.animation.state;

import app.notification.image.ImageResolver;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationRow;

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
}
