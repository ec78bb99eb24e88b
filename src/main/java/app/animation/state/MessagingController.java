package app.animation.state;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The shade's copy of a posted notification: its icons, colour, texts (extras), intents, actions
 * and custom views.
 */
public class MessagingController {
    /** Longer texts are cut to this length, like the framework does. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;
    /** How a notification's sound plays when it names no attributes. */
    public static final AudioAttributes AUDIO_ATTRIBUTES_DEFAULT = Notification.AUDIO_ATTRIBUTES_DEFAULT;

    public NotificationIcon smallIcon;
    public NotificationIcon largeIcon;
    public int icon;
    public int color;
    /** The colour as the app gave it, before full alpha is forced. */
    public int rawColor;
    public int flags;
    /** Notification.DEFAULT_* and the sound and vibration of a notification without a channel. */
    public int defaults;
    public Uri sound;
    public long[] vibrate;
    public long when;
    public Bundle extras = new Bundle();
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public PendingIntent fullScreenIntent;
    public String group;
    public Action[] actions;
    public RemoteViews contentView;
    public RemoteViews bigContentView;
    /** The notification as the system delivered it; null for one the app built. */
    public Notification original;

    public MessagingController() {
    }

    /** Copies a notification received from the system. */
    public MessagingController(Notification notification) {
        original = notification;
        smallIcon = NotificationIcon.fromIcon(notification.getSmallIcon());
        largeIcon = NotificationIcon.fromIcon(notification.getLargeIcon());
        icon = notification.icon;
        color = rawColor = notification.color;
        flags = notification.flags;
        defaults = notification.defaults;
        sound = notification.sound;
        vibrate = notification.vibrate;
        when = notification.when;
        extras = notification.extras;
        contentIntent = notification.contentIntent;
        deleteIntent = notification.deleteIntent;
        fullScreenIntent = notification.fullScreenIntent;
        group = notification.getGroup();
        contentView = notification.contentView;
        bigContentView = notification.bigContentView;
        if (notification.actions != null) {
            actions = new Action[notification.actions.length];
            for (int i = 0; i < actions.length; i++) {
                Notification.Action action = notification.actions[i];
                actions[i] = new Action(NotificationIcon.fromIcon(action.getIcon()), action.title, action.actionIntent);
            }
        }
    }

    /** A system notification with this one's icon, texts, colour and intent. */
    public Notification toNotification(Context context) {
        if (original != null) return original;
        Notification.Builder builder = new Notification.Builder(context, "shade")
                .setContentTitle(extras.getCharSequence(Notification.EXTRA_TITLE))
                .setContentText(extras.getCharSequence(Notification.EXTRA_TEXT))
                .setColor(color)
                .setContentIntent(contentIntent);
        if (smallIcon != null) builder.setSmallIcon(smallIcon.icon);
        CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        if (bigText != null) builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
        if (actions != null) {
            for (Action action : actions) {
                builder.addAction(new Notification.Action.Builder(action.icon != null ? action.icon.icon : null, action.title, action.actionIntent).build());
            }
        }
        return builder.build();
    }

    public static CharSequence safeCharSequence(CharSequence cs) {
        if (cs == null) return null;
        if (cs.length() > MAX_CHARSEQUENCE_LENGTH) cs = cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        return cs;
    }

    /** The style class named by the notification's template extra, or null. */
    public Class<?> getNotificationStyle() {
        String template = extras.getString(Notification.EXTRA_TEMPLATE);
        if (template == null) return null;
        for (Class<?> style : new Class<?>[]{TextStyle.class, MediaStyle.class, DecoratedMediaCustomViewStyle.class, MessagingStyle.class}) {
            if (template.endsWith("$" + templateName(style))) return style;
        }
        return null;
    }

    static String templateName(Class<?> style) {
        return style == TextStyle.class ? "BigTextStyle" : style.getSimpleName();
    }

    public static class Action {
        public final NotificationIcon icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;

        public Action(NotificationIcon icon, CharSequence title, PendingIntent actionIntent) {
            this.icon = icon;
            this.title = safeCharSequence(title);
            this.actionIntent = actionIntent;
        }
    }

    /** An action with a text and no icon. */
    public static final class NotificationAction extends Action {
        public NotificationAction(CharSequence title, PendingIntent actionIntent) {
            super(null, title, actionIntent);
        }
    }

    /** A template style; build() writes its name and texts into the extras. */
    public static class Style {
        public void addExtras(Bundle extras) {
            extras.putString(Notification.EXTRA_TEMPLATE, "android.app.Notification$" + templateName(getClass()));
        }
    }

    public static class TextStyle extends Style {
        public CharSequence bigText;

        @Override
        public void addExtras(Bundle extras) {
            super.addExtras(extras);
            extras.putCharSequence(Notification.EXTRA_BIG_TEXT, bigText);
        }
    }

    public static class MediaStyle extends Style {
    }

    public static class DecoratedMediaCustomViewStyle extends MediaStyle {
    }

    public static class MessagingStyle extends Style {
    }

    /** Reads the header texts of a notification in its app's context. */
    public static class Builder {
        public final Context packageContext;
        public final Context context;
        public final MessagingController target;

        public Builder(Context packageContext, Context context, MessagingController target) {
            this.packageContext = packageContext;
            this.context = context;
            this.target = target;
        }

        /** The substitute app name the notification carries, else the app's label. */
        public String loadHeaderAppName() {
            CharSequence name = target.extras.getString(Notification.EXTRA_SUBSTITUTE_APP_NAME);
            if (name == null) {
                PackageManager pm = packageContext.getPackageManager();
                ApplicationInfo info = packageContext.getApplicationInfo();
                name = info != null ? pm.getApplicationLabel(info) : null;
            }
            return name == null ? null : String.valueOf(name);
        }
    }

    /** Builds a new notification: set its fields on notification, add actions, then build(). */
    public static class MessagingBuilder extends Builder {
        public final MessagingController notification;
        public final ArrayList<Action> actions = new ArrayList<>();
        public Style style;

        public MessagingBuilder(Context packageContext, Context context, MessagingController notification) {
            super(packageContext, context, notification != null ? notification : new MessagingController());
            this.notification = target;
        }

        public MessagingBuilder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public MessagingController build() {
            if (style != null) style.addExtras(notification.extras);
            if (!actions.isEmpty()) notification.actions = actions.toArray(new Action[0]);
            notification.when = System.currentTimeMillis();
            return notification;
        }
    }
}
