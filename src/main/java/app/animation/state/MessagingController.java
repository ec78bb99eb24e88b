/*
 * Holds the shade's copy of a posted notification and turns it into inflation plans for the
 * shade's rows. The constructor copies a system Notification, forcing the colour opaque and
 * converting its actions. Builder reads the extras to pick a custom, messaging or standard
 * template, and queues text, visibility, icon, click and callback actions on a
 * NotificationContentInflater. The big view adds the style's body and up to three action buttons,
 * each built as its own inflater and attached to the parent. MessagingBuilder fills an instance of
 * its own and writes its style's template name and its collected actions into it in build().
 */
package app.animation.state;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.config.ActionListEmphasisSetter;
import com.welvelia.shades.config.EmphasizedButtonUpdater;
import com.welvelia.shades.config.MessagingLinesSetter;
import com.welvelia.shades.stack.NotificationHeaderView;
import com.welvelia.shades.stack.messaging.MessagingLayout;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Starts as an empty Bundle, so a notification made by the no-argument constructor can be read
     * and written by the builders without a null check.
     */
    public Bundle extras = new Bundle();
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public PendingIntent fullScreenIntent;
    public String group;
    /** The channel it was posted on (API 26+), or null. */
    public String channelId;
    public Action[] actions;
    public RemoteViews contentView;
    public RemoteViews bigContentView;

    /**
     * Used by MessagingBuilder for a fresh notification; every field keeps its default, and when
     * stays zero until build() stamps it.
     */
    public MessagingController() {
    }

    /** Copies a notification received from the system. */
    public MessagingController(Notification notification) {
        // Both icons pass through NotificationIcon.fromIcon; the large one may be absent, and
        // standardView shows it only when largeIcon is not null.
        smallIcon = NotificationIcon.fromIcon(notification.getSmallIcon());
        largeIcon = NotificationIcon.fromIcon(notification.getLargeIcon());
        icon = notification.icon;
        rawColor = notification.color;
        // Zero means no colour and stays zero, so the header tint and the emphasized buttons can
        // tell it apart; any other value gets full alpha, e.g. 0x803F51B5 becomes 0xFF3F51B5.
        color = rawColor != 0 ? rawColor | 0xFF000000 : 0;
        flags = notification.flags;
        defaults = notification.defaults;
        sound = notification.sound;
        vibrate = notification.vibrate;
        when = notification.when;
        // The Bundle is shared, not copied, so later writes into extras, such as Style.addExtras,
        // also reach the Notification's own Bundle.
        extras = notification.extras;
        contentIntent = notification.contentIntent;
        deleteIntent = notification.deleteIntent;
        fullScreenIntent = notification.fullScreenIntent;
        group = notification.getGroup();
        channelId = notification.getChannelId();
        contentView = notification.contentView;
        bigContentView = notification.bigContentView;
        // actions stays null when the notification has none; createBigContentView and addActions
        // both check for null or empty before use.
        if (notification.actions != null) {
            // Passing null makes convertActions build a fresh list, which is then turned into an
            // array.
            actions = convertActions(notification.actions, null).toArray(new Action[0]);
        }
    }

    /** The system's actions as the shade's, added to into (a new list when null). */
    public static List<Action> convertActions(Notification.Action[] systemActions, List<Action> into) {
        // Appending to into lets a caller gather actions from several sources into one list; that
        // same list is returned.
        List<Action> result = into != null ? into : new ArrayList<>();
        for (Notification.Action action : systemActions) {
            // The Action constructor cuts the title; the remote inputs are copied separately
            // because the constructor takes none.
            Action converted = new Action(NotificationIcon.fromIcon(action.getIcon()), action.title, action.actionIntent);
            converted.remoteInputs = action.getRemoteInputs();
            result.add(converted);
        }
        return result;
    }

    /**
     * Returns null for null, otherwise at most the first 5120 characters: a 6000-character text
     * becomes its first 5120, a shorter one comes back unchanged.
     */
    public static CharSequence safeCharSequence(CharSequence cs) {
        if (cs == null) return null;
        if (cs.length() > MAX_CHARSEQUENCE_LENGTH) cs = cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        return cs;
    }

    /** The style class named by the notification's template extra, or null. */
    public Class<?> getNotificationStyle() {
        // The template extra holds a framework class name such as
        // android.app.Notification$BigTextStyle, which is matched here by the part after the
        // dollar.
        String template = extras.getString(Notification.EXTRA_TEMPLATE);
        if (template == null) return null;
        // The leading dollar keeps a template ending in DecoratedMediaCustomViewStyle from
        // matching MediaStyle, so each template resolves to at most one class whatever the order.
        for (Class<?> style : new Class<?>[]{TextStyle.class, MediaStyle.class, DecoratedMediaCustomViewStyle.class, MessagingStyle.class}) {
            if (template.endsWith("$" + templateName(style))) return style;
        }
        return null;
    }

    static String templateName(Class<?> style) {
        // TextStyle stands for the framework's BigTextStyle, so its name is mapped; every other
        // style uses its own simple name, and Style.addExtras writes the same name.
        return style == TextStyle.class ? "BigTextStyle" : style.getSimpleName();
    }

    public static class Action {
        public final NotificationIcon icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;
        /** What the action asks the user to type (an inline reply), or null. */
        public RemoteInput[] remoteInputs;

        public Action(NotificationIcon icon, CharSequence title, PendingIntent actionIntent) {
            this.icon = icon;
            // Titles are cut here, so every action, converted or built through a subclass, has a
            // bounded title.
            this.title = safeCharSequence(title);
            this.actionIntent = actionIntent;
        }
    }

    /** An action with a text and no icon. */
    public static final class NotificationAction extends Action {
        public NotificationAction(CharSequence title, PendingIntent actionIntent) {
            // icon is null for these actions.
            super(null, title, actionIntent);
        }
    }

    /** A template style; build() writes its name and texts into the extras. */
    public static class Style {
        public void addExtras(Bundle extras) {
            // Writes the framework's full class-name form, so isStyle and getNotificationStyle can
            // match it by suffix; TextStyle, for example, writes
            // android.app.Notification$BigTextStyle.
            extras.putString(Notification.EXTRA_TEMPLATE, "android.app.Notification$" + templateName(getClass()));
        }
    }

    public static class TextStyle extends Style {
        public CharSequence bigText;

        @Override
        public void addExtras(Bundle extras) {
            // The template name goes in first; the big text follows, and it is stored even when it
            // is null.
            super.addExtras(extras);
            extras.putCharSequence(Notification.EXTRA_BIG_TEXT, bigText);
        }
    }

    /**
     * Adds nothing beyond the template name; createBigContentView treats media templates as the
     * plain big template, so without actions they get no expanded view.
     */
    public static class MediaStyle extends Style {
    }

    public static class DecoratedMediaCustomViewStyle extends MediaStyle {
    }

    /**
     * Its template name sends both the collapsed and the expanded view to messagingView.
     */
    public static class MessagingStyle extends Style {
    }

    /** Reads the header texts of a notification in its app's context. */
    public static class Builder {
        /**
         * The notification's app context: its package name tags every inflater, and its package
         * manager and application info supply the label.
         */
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
            // Read with getString, so only a String value counts; a value of another type reads as
            // null and the app label is used instead.
            CharSequence name = target.extras.getString(Notification.EXTRA_SUBSTITUTE_APP_NAME);
            if (name == null) {
                PackageManager pm = packageContext.getPackageManager();
                // A null application info leaves the name null rather than asking the package
                // manager.
                ApplicationInfo info = packageContext.getApplicationInfo();
                name = info != null ? pm.getApplicationLabel(info) : null;
            }
            // Returns null when neither a substitute name nor a label was found.
            return name == null ? null : String.valueOf(name);
        }

        /** The notification with the changes made to target. */
        public MessagingController build() {
            // Builder makes no changes of its own, so it returns target as it is; MessagingBuilder
            // overrides this to apply its style and actions first.
            return target;
        }

        /** The collapsed view: the app's custom view, the messages, or the base template. */
        public NotificationContentInflater createContentView() {
            // The order sets precedence: an app's custom view beats any template style, and a
            // messaging template beats the base template.
            if (target.contentView != null) return customView(target.contentView);
            if (isStyle("MessagingStyle")) return messagingView(false);
            return standardView(R.layout.notification_template_base, false);
        }

        /**
         * The expanded view: the app's custom big view, the messages, or the big template with the
         * style's big text, inbox lines or picture, and the actions; null when it would show nothing
         * more than the collapsed view.
         */
        public NotificationContentInflater createBigContentView() {
            // Same precedence as the collapsed view: custom big view first, then messaging, then
            // the big template.
            if (target.bigContentView != null) return customView(target.bigContentView);
            if (isStyle("MessagingStyle")) return messagingView(true);
            Bundle extras = target.extras;
            // Picks one body kind from the template suffix; any other template, the media ones
            // included, counts as big. A template ending in $InboxStyle, for example, gives inbox.
            String style = isStyle("BigTextStyle") ? "bigText" : isStyle("InboxStyle") ? "inbox"
                    : isStyle("BigPictureStyle") ? "bigPicture" : "big";
            // A plain big template without actions would repeat the collapsed view, so none is
            // built; a single action is enough to get an expanded view.
            if (style.equals("big") && (target.actions == null || target.actions.length == 0)) return null;
            NotificationContentInflater views = standardView(R.layout.notification_template_big, true);
            // The chosen kind, a string such as bigText, is set as the tag of the content view
            // when the plan is applied.
            views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.status_bar_latest_event_content,
                    v -> v.setTag(style)));
            CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
            // Queued after the title that standardView set for the same view, and only when a big
            // title exists.
            if (bigTitle != null) views.addText(android.R.id.title, bigTitle);
            CharSequence bigText = null;
            if (style.equals("bigText")) {
                bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            } else if (style.equals("inbox")) {
                CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                // The inbox lines are joined one per line: lines a and b give a, a newline, then
                // b. With no lines there is no big text.
                bigText = lines != null ? TextUtils.join("\n", lines) : null;
            } else if (style.equals("bigPicture")) {
                // EXTRA_PICTURE_ICON (an Icon) is tried before EXTRA_PICTURE (a Bitmap); anything
                // else or nothing leaves icon null and hides the picture.
                Parcelable picture = extras.getParcelable(Notification.EXTRA_PICTURE_ICON);
                if (picture == null) picture = extras.getParcelable(Notification.EXTRA_PICTURE);
                NotificationIcon icon = picture instanceof Icon ? NotificationIcon.fromIcon((Icon) picture)
                        : picture instanceof Bitmap ? NotificationIcon.createWithBitmap((Bitmap) picture) : null;
                views.addStarter(R.id.big_picture, icon);
                views.addVisibility(R.id.big_picture, icon != null ? View.VISIBLE : View.GONE);
            }
            // The big text takes the place of the normal text line, which is hidden so the two are
            // not shown together.
            if (bigText != null) {
                views.addText(R.id.big_text, bigText);
                views.addVisibility(R.id.big_text, View.VISIBLE);
                views.addVisibility(R.id.text, View.GONE);
            }
            // The action buttons come last, after the body.
            addActions(views);
            return views;
        }

        /**
         * Matches the part after the dollar, so a missing template is never any style.
         */
        private boolean isStyle(String name) {
            String template = target.extras.getString(Notification.EXTRA_TEMPLATE);
            return template != null && template.endsWith("$" + name);
        }

        /** The app's own view in a frame; a tap on it runs the content intent. */
        private NotificationContentInflater customView(RemoteViews remoteViews) {
            // The frame layout is tagged with the app's package name; the app's RemoteViews go
            // into its main column.
            NotificationContentInflater views = new NotificationContentInflater(packageContext.getPackageName(),
                    R.layout.notification_row_content);
            views.addRemoteViews(R.id.notification_main_column, remoteViews);
            // Custom views get no header, so their content-intent click is placed on the main
            // column here.
            addContentIntent(views, R.id.notification_main_column);
            return views;
        }

        /** A template with the header (icon, app name, sub text, time), title, text and large icon. */
        private NotificationContentInflater standardView(int layoutId, boolean expanded) {
            NotificationContentInflater views = new NotificationContentInflater(packageContext.getPackageName(), layoutId);
            addHeader(views, expanded);
            Bundle extras = target.extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            // Title and text are each hidden when absent, so a missing line takes up no space.
            views.addText(android.R.id.title, title);
            views.addVisibility(android.R.id.title, title != null ? View.VISIBLE : View.GONE);
            views.addText(R.id.text, text);
            views.addVisibility(R.id.text, text != null ? View.VISIBLE : View.GONE);
            // The large icon is only ever made visible here, never hidden; when it is null the
            // layout's own default stays.
            if (target.largeIcon != null) {
                views.addStarter(R.id.right_icon, target.largeIcon);
                views.addVisibility(R.id.right_icon, View.VISIBLE);
            }
            return views;
        }

        /** The messages (one, the newest, while collapsed) under the conversation's title. */
        private NotificationContentInflater messagingView(boolean expanded) {
            NotificationContentInflater views = new NotificationContentInflater(packageContext.getPackageName(),
                    R.layout.notification_template_messaging);
            addHeader(views, expanded);
            Bundle extras = target.extras;
            // The conversation title wins over the plain title; the messages themselves are bound
            // from the whole extras by MessagingLayout.setData.
            CharSequence title = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
            views.addText(android.R.id.title, title != null ? title : extras.getCharSequence(Notification.EXTRA_TITLE));
            views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.status_bar_latest_event_content,
                    v -> ((MessagingLayout) v).setData(extras)));
            // The expanded view shows the actions; the collapsed one instead applies
            // MessagingLinesSetter to the messaging view.
            if (expanded) {
                addActions(views);
            } else {
                views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.notification_messaging,
                        new MessagingLinesSetter()));
            }
            return views;
        }

        private void addHeader(NotificationContentInflater views, boolean expanded) {
            Bundle extras = target.extras;
            // The small icon is always set; the header gets the tint only when the colour is not
            // zero.
            views.addStarter(R.id.icon, target.smallIcon);
            if (target.color != 0) {
                // Copied into a local, so the lambda captures the value at build time rather than
                // reading the field later.
                int color = target.color;
                views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.notification_header,
                        v -> ((NotificationHeaderView) v).setOriginalIconColor(color)));
            }
            views.addText(R.id.app_name_text, loadHeaderAppName());
            // The expanded view prefers the summary text whenever that key exists, even with a
            // null value; otherwise, and always for the collapsed view, the sub text is read.
            CharSequence subText = extras.getCharSequence(expanded && extras.containsKey(Notification.EXTRA_SUMMARY_TEXT)
                    ? Notification.EXTRA_SUMMARY_TEXT : Notification.EXTRA_SUB_TEXT);
            if (subText != null) {
                views.addText(R.id.header_text, subText);
                views.addVisibility(R.id.header_text, View.VISIBLE);
            }
            // The time shows only for a non-zero when and EXTRA_SHOW_WHEN set to true; a missing
            // flag reads as false.
            if (target.when != 0 && extras.getBoolean(Notification.EXTRA_SHOW_WHEN)) {
                long when = target.when;
                views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.time,
                        v -> NotificationContentInflater.bindDateTime(0, when, v)));
                views.addVisibility(R.id.time, View.VISIBLE);
            }
            // ExpandedHeaderUpdater is told whether this header belongs to the expanded view.
            views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.notification_header,
                    new ExpandedHeaderUpdater(expanded)));
            // Template views take the content intent on the whole content area.
            addContentIntent(views, R.id.status_bar_latest_event_content);
        }

        private void addContentIntent(NotificationContentInflater views, int viewId) {
            // A tap on viewId sends contentIntent, which may be null.
            NotificationContentInflater.ClickAction click = new NotificationContentInflater.ClickAction();
            click.viewId = viewId;
            click.pendingIntent = target.contentIntent;
            views.addAction(click);
        }

        /**
         * The action buttons: a tap sends the action's intent, or opens the reply field for an
         * action that takes text. With a full-screen intent (a call) they are emphasized: filled in
         * the notification's colour.
         */
        private void addActions(NotificationContentInflater views) {
            if (target.actions == null || target.actions.length == 0) return;
            // A full-screen intent, as a call has, switches the buttons to the emphasized style.
            boolean emphasized = target.fullScreenIntent != null;
            views.addVisibility(R.id.actions_container, View.VISIBLE);
            views.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.actions,
                    new ActionListEmphasisSetter(emphasized)));
            // At most three buttons are made: five actions, for example, show only the first
            // three.
            for (int i = 0; i < Math.min(target.actions.length, 3); i++) {
                Action action = target.actions[i];
                // Each button is its own inflater under the parent's tag; it is attached through
                // AddActionsAction, an inner-class instance bound to that button.
                NotificationContentInflater button = new NotificationContentInflater(views.tag, R.layout.notification_action_button);
                button.addText(R.id.action0, action.title);
                NotificationContentInflater.ClickAction click = new NotificationContentInflater.ClickAction();
                click.viewId = R.id.action0;
                click.pendingIntent = action.actionIntent;
                button.addAction(click);
                if (action.remoteInputs != null) {
                    // Only actions with remote inputs get the input action, and they get it in
                    // addition to the click.
                    button.addAction(new NotificationContentInflater.RemoteInputAction(R.id.action0, action.remoteInputs));
                }
                if (emphasized) {
                    // The two colour lists are translucent white (0x33FFFFFF) and the notification
                    // colour, or dark grey when the colour is zero; the button text is set to
                    // white.
                    button.addAction(new NotificationContentInflater.ApplyCallbackAction(R.id.action0, new EmphasizedButtonUpdater(
                            ColorStateList.valueOf(0x33FFFFFF), ColorStateList.valueOf(target.color != 0 ? target.color : Color.DKGRAY), false)));
                    button.addTextColor(R.id.action0, Color.WHITE);
                }
                views.addAction(button.new AddActionsAction());
            }
        }
    }

    /** The message groups of a messaging notification. */
    public static final class MessagingGroups {
        /** Told about changes of a group. */
        public interface GroupCallback {
        }
    }

    /** Builds a new notification: set its fields on notification, add actions, then build(). */
    public static class MessagingBuilder extends Builder {
        /**
         * The same instance as target, kept under its own name for callers that set fields on it.
         */
        public final MessagingController notification;
        /**
         * Collected here and copied into the notification only in build(), where a non-empty list
         * replaces its actions.
         */
        public final ArrayList<Action> actions = new ArrayList<>();
        public Style style;

        public MessagingBuilder(Context packageContext, Context context, MessagingController notification) {
            // A null notification is replaced by a fresh one, so notification and target are never
            // null.
            super(packageContext, context, notification != null ? notification : new MessagingController());
            this.notification = target;
        }

        public MessagingBuilder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public MessagingController build() {
            // The style's extras go into the notification's Bundle; with a null style nothing is
            // written and any earlier template stays.
            if (style != null) style.addExtras(notification.extras);
            // An empty list keeps the notification's existing actions rather than clearing them.
            if (!actions.isEmpty()) notification.actions = actions.toArray(new Action[0]);
            // A zero time is stamped with the current time and a set time is kept, so calling
            // build() twice keeps the first stamp.
            if (notification.when == 0) notification.when = System.currentTimeMillis();
            return notification;
        }
    }
}
