package com.welvelia.shades.stack;

import android.app.Notification;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationEntry;
import com.welvelia.micontrolcenter.R;

/**
 * A notification's row in the stack: a card showing the notification's content view; a tap runs
 * its content intent.
 */
public class ExpandableNotificationRow extends ExpandableView {
    /** Pinned rows show as heads-up above the stack. */
    public boolean isPinned;
    public boolean headsUp;
    /** Set while a heads-up row must not be scrolled off screen. */
    public boolean keepOnScreen;
    /** Set once the user swiped the row away. */
    public boolean dismissed;
    public boolean childInGroup;
    public NotificationRow statusBarNotification;
    public NotificationEntry entry;
    public final NotificationContentView contentView;

    public ExpandableNotificationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new NotificationContentView(context, null);
        addView(contentView);
    }

    /** Shows the entry's notification in this row (again, after an update). */
    public void bind(NotificationEntry entry) {
        this.entry = entry;
        entry.row = this;
        statusBarNotification = entry.sbn;
        Notification notification = entry.sbn.notification.toNotification(getContext());
        RemoteViews views = notification.contentView != null ? notification.contentView
                : Notification.Builder.recoverBuilder(entry.sbn.getPackageContext(getContext()), notification).createContentView();
        NotificationContentInflater inflater = new NotificationContentInflater(entry.key, R.layout.notification_row_content);
        inflater.addRemoteViews(R.id.notification_main_column, views);
        NotificationContentInflater.ClickAction click = new NotificationContentInflater.ClickAction();
        click.viewId = R.id.notification_main_column;
        click.pendingIntent = entry.sbn.notification.contentIntent;
        inflater.addAction(click);
        View content = inflater.inflate2(contentView);
        inflater.applyActions(content, contentView, null);
        contentView.removeAllViews();
        contentView.addView(content);
    }

    public void setHeadsUp(boolean headsUp) {
        this.headsUp = headsUp;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    /** Slides the row sideways as a swipe drags it. */
    public void setTranslation(float translation) {
        setTranslationX(translation);
    }

    public boolean mustStayOnScreen() {
        return headsUp && keepOnScreen;
    }

    public boolean isChildInGroup() {
        return childInGroup;
    }

    public NotificationRow getStatusBarNotification() {
        return statusBarNotification;
    }
}
