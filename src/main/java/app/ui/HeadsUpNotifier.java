/*
 * Mirrors a notification row as a local heads-up notification and plays its sound or vibration
 * according to the current interruption filter and ringer mode. postHeadsUp resolves the icon,
 * sound, vibration, style and group and then posts on the "HEADS_UP_HELPER" channel. With isUpdate
 * it also posts a group summary. stopAlert ends playback and vibration started by postHeadsUp. The
 * ringtone player ties that playback to `notificationToken`, and stopAlert stops it using the same
 * token.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.IRingtonePlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.NotificationRow;
import app.animation.state.MessagingController;

@SuppressLint("NewApi")
public final class HeadsUpNotifier {
    public final Context context;
    /**
     * Stays the same for the life of this instance, so stopAlert stops exactly the playback that
     * postHeadsUp started with this token.
     */
    public final Binder notificationToken = new Binder();
    public final Vibrator vibrator;
    public final AudioManager audioManager;
    public final NotificationManager notificationManager;

    public HeadsUpNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void applySmallIcon(Notification.Builder notifBuilder, Drawable drawable) {
        // A missing drawable, or one with no intrinsic size, cannot be turned into a bitmap, so
        // the built-in info icon is used instead.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            notifBuilder.setSmallIcon(R.drawable.ic_info);
            return;
        }
        // Copying and mutating the drawable means the gray SRC_IN filter only changes this copy,
        // not a drawable shared with the source app.
        drawable = drawable.getConstantState().newDrawable().mutate();
        drawable.setColorFilter(0xffa1a1a1, PorterDuff.Mode.SRC_IN);
        notifBuilder.setSmallIcon(Icon.createWithBitmap(DeviceUtils.drawableToBitmap(drawable)));
    }

    public final void postHeadsUp(NotificationRow row, boolean isUpdate, NotificationChannel channel) {
        MessagingController n = row.notification;
        Context context = this.context;

        Drawable smallIconDrawable = null;

        Notification.Builder details = new Notification.Builder(context, "HEADS_UP_HELPER");
        if (n.smallIcon != null)
            smallIconDrawable = n.smallIcon.loadDrawable(context);
        applySmallIcon(details, smallIconDrawable);

        details.setLargeIcon(n.largeIcon != null ? n.largeIcon.icon : null).setContentIntent(n.contentIntent).setColor(n.color);

        Uri sound = null;
        long[] vibrate = null;
        // With a channel, the channel's sound is used, and its vibration pattern is used only when
        // it is set to vibrate. For the default channel of an app targeting below API 26, the
        // notification's own sound and vibration apply unless the user has locked those channel
        // fields.
        if (channel != null) {
            sound = channel.getSound();
            if (channel.shouldVibrate())
                vibrate = channel.getVibrationPattern();
            int targetSdk = row.getPackageContext(context).getApplicationInfo().targetSdkVersion;
            if (NotificationChannel.DEFAULT_CHANNEL_ID.equals(channel.getId()) && targetSdk < Build.VERSION_CODES.O) {
                if ((channel.getUserLockedFields() & NotificationChannel.USER_LOCKED_SOUND) == 0) {
                    // When the DEFAULT_SOUND bit is set, the system default notification sound is
                    // used instead of the notification's own sound URI.
                    sound = (n.defaults & Notification.DEFAULT_SOUND) != 0 ?
                            Settings.System.DEFAULT_NOTIFICATION_URI : n.sound;
                }
                if ((channel.getUserLockedFields() & NotificationChannel.USER_LOCKED_VIBRATION) == 0) {
                    vibrate = n.vibrate;
                }

            }
        } else {
            sound = (n.defaults & Notification.DEFAULT_SOUND) != 0 ?
                    Settings.System.DEFAULT_NOTIFICATION_URI : n.sound;
            vibrate = n.vibrate;
        }
        // Sound or vibration only happens when every interruption is allowed. Under any Do Not
        // Disturb filter, and in silent ringer mode, the notification is still posted with no
        // alert.
        if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
            AudioManager am = this.audioManager;
            int ringermodes = am.getRingerMode();
            if (ringermodes == AudioManager.RINGER_MODE_NORMAL) {
                // Playback uses the current notification stream volume and does not loop. Any
                // failure here is caught and ignored, so posting continues.
                try {
                    int notificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    IRingtonePlayer ringtonePlayer = am.getRingtonePlayer();
                    if (ringtonePlayer != null)
                        ringtonePlayer.play(this.notificationToken, sound.getCanonicalUri(), MessagingController.AUDIO_ATTRIBUTES_DEFAULT, notificationVolume, false);
                } catch (Throwable ex) {
                }
            } else if (ringermodes == AudioManager.RINGER_MODE_VIBRATE) {
                if (vibrate != null) {
                    Vibrator vibrator = this.vibrator;
                    // Any earlier pattern is cancelled first. A repeat index of -1 plays the
                    // pattern once.
                    vibrator.cancel();
                    vibrator.vibrate(vibrate, -1);
                }
            }
        }
        // The fallback strings are used when the source notification has no title or text.
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE, "HeadsUp");
        CharSequence content = n.extras.getCharSequence(Notification.EXTRA_TEXT, "Used to show the status bar icon.");
        String template = n.extras.getString(Notification.EXTRA_TEMPLATE, "");
        // Messaging templates become a single message from `title` with timestamp 0, under the app
        // label. Other templates get a big-text layout with the app label as the summary.
        if (template.contains("Messaging")) {
            Notification.MessagingStyle messagingStyle = new Notification.MessagingStyle("Me").setConversationTitle(context.getPackageManager().getApplicationLabel(row.getPackageContext(this.context).getApplicationInfo())).addMessage(content, 0, title);
            details.setStyle(messagingStyle);
        } else {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().setSummaryText(context.getPackageManager().getApplicationLabel(row.getPackageContext(this.context).getApplicationInfo()));
            details.setStyle(bigTextStyle).setContentTitle(title).setContentText(content);
        }
        String groupName = "heads_up_group:" + row.getGroupKey();
        details.setGroup(groupName);
        NotificationManager manager = this.notificationManager;
        // Using the row key as the tag with id 0 means a later post for the same row replaces this
        // notification.
        manager.notify(row.key, 0, details.build());
        // Updates also post a summary, tagged with the group name, that carries only the icon and
        // color, so the grouped heads-up entries have a summary notification.
        if (isUpdate) {
            details = new Notification.Builder(context, "HEADS_UP_HELPER");
            int color = n.color;
            applySmallIcon(details, smallIconDrawable);
            details.setGroup(groupName).setGroupSummary(true).setColor(color);
            manager.notify(groupName, 0, details.build());
        }
    }

    public final void stopAlert() {
        try {
            IRingtonePlayer ringtonePlayer = this.audioManager.getRingtonePlayer();
            // Any failure while stopping, such as no ringtone player, is ignored so that vibration
            // is still cancelled.
            ringtonePlayer.stop(this.notificationToken);
        } catch (Throwable ex) {
        }
        this.vibrator.cancel();
    }

}
