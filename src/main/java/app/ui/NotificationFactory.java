/*
 * Builds two fixed notifications. One is a low-importance platform notification for keeping a
 * service in the foreground. The other is a warning row in the app's own notification model saying
 * the notification listener is inactive, with actions to restart the service or open listener
 * settings.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.stack.NotificationRow;
import app.animation.state.MessagingController;
import app.animation.state.NotificationIcon;

public final class NotificationFactory {

    /** Builds a simple notification indicating that the app is running in the background */
    public static Notification createKeepAliveNotification(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created only when missing, so the user's later changes to it are not
        // overwritten. It has no sound, no vibration and no badge.
        if (manager.getNotificationChannel("FOREGROUND_INFO") == null) {
            NotificationChannel channel = new NotificationChannel("FOREGROUND_INFO",
                    "Keep Alive",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            channel.setShowBadge(false);
            channel.setDescription("Useful to keep the app running in the background");
            manager.createNotificationChannel(channel);
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().setSummaryText("Keep Alive");

        Notification.Builder notificationBuilder = new Notification.Builder(context, "FOREGROUND_INFO");
        notificationBuilder.setSmallIcon(R.drawable.ic_info);
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorAccent));
        notificationBuilder.setStyle(bigTextStyle).setContentTitle("Running").setContentText("This notification helps to keep the app running");
        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
        return notificationBuilder.build();
    }

    /** Creates a notification telling that the notification listener is inactive */
    public static NotificationRow createNotificationListenerWarning(Context context) {
        Intent intent = new Intent(context, MAccessibilityService.class).putExtra("com.welvelia.micontrolcenter.intent.MESSAGE", 12);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
        // intent, so the newest extras are used. Both intents are immutable.
        PendingIntent restartIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent settingsIntent = PendingIntent.getActivity(context, 0, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), PendingIntent.FLAG_IMMUTABLE);

        MessagingController.TextStyle textStyle = new MessagingController.TextStyle();
        textStyle.bigText = MessagingController.safeCharSequence(context.getString(R.string.notifications_inactive_text));

        int colorAccent = context.getResources().getColor(R.color.colorAccent);

        MessagingController.MessagingBuilder builder = new MessagingController.MessagingBuilder(context, context, null);

        NotificationIcon smallIcon = NotificationIcon.createWithResource(builder.context, R.drawable.ic_info);
        MessagingController mc = builder.notification;

        mc.smallIcon = smallIcon;
        mc.icon = smallIcon.getResId();
        mc.color = colorAccent;
        // A nonzero accent color is forced fully opaque, so 0x3F51B5 becomes 0xFF3F51B5. rawColor
        // keeps the original value.
        if (colorAccent != 0)
            mc.color = 0xFF000000 | colorAccent;
        mc.rawColor = colorAccent;
        String title = context.getString(R.string.notifications_inactive_title);
        mc.extras.putCharSequence(Notification.EXTRA_TITLE, MessagingController.safeCharSequence(title));

        builder.setStyle(textStyle);
        builder.actions.add(new MessagingController.NotificationAction("Restart", restartIntent));
        builder.actions.add(new MessagingController.NotificationAction("Verify access", settingsIntent));
        builder.notification.contentIntent = restartIntent;
        // FLAG_AUTO_CANCEL is cleared so the warning is not marked to be dismissed when its
        // restart intent is used.
        builder.notification.flags &= ~Notification.FLAG_AUTO_CANCEL;

        MessagingController n = builder.build();
        // The fixed key "com.welvelia.shades.NL_INACTIVE" lets a repeated warning replace the
        // earlier one.
        return new NotificationRow(context.getPackageName(), null, 0, "com.welvelia.shades.NL_INACTIVE",
                android.os.Process.myUid(), android.os.Process.myPid(), n, UserHandle.CURRENT_OR_SELF);
    }
}
