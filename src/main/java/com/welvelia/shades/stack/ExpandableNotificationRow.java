package com.welvelia.shades.stack;

import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.animation.NotificationRowHolder;
import app.animation.state.MessagingController;
import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationEntry;
import app.animation.state.RemoteInputManager;
import app.notification.image.ImagePreloader;
import app.notification.image.ImageResolverImpl;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.smartreply.SmartReplyView;

/**
 * A notification's row in the stack: a card showing the notification's collapsed view, or its
 * expanded one (the header's expand button switches); a tap runs its content intent.
 */
public class ExpandableNotificationRow extends ExpandableView {
    /** Pinned rows show as heads-up above the stack. */
    public boolean isPinned;
    public boolean headsUp;
    /** Set once the user swiped the row away. */
    public boolean dismissed;
    public boolean childInGroup;
    public NotificationRow statusBarNotification;
    public NotificationEntry entry;
    /** Below default importance (silent). */
    public boolean lowPriority;
    /** A group's summary shown with its children. */
    public boolean summaryWithChildren;
    public final NotificationContentView contentView;

    public ExpandableNotificationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new NotificationContentView(context, null);
        addView(contentView);
    }

    /** Shows the entry's notification in this row (again, after an update): its collapsed and expanded views. */
    public void bind(NotificationEntry entry) {
        this.entry = entry;
        entry.row = this;
        statusBarNotification = entry.sbn;
        lowPriority = entry.importance < NotificationManager.IMPORTANCE_DEFAULT;
        if (entry.imageResolver == null) {
            entry.imageResolver = new ImageResolverImpl(getContext(), new ImagePreloader());
        }
        ((ImageResolverImpl) entry.imageResolver).preloadImages(entry.sbn.notification);
        MessagingController.Builder builder = new MessagingController.Builder(entry.sbn.getPackageContext(getContext()),
                getContext(), entry.sbn.notification);
        contentView.setViews(inflate(builder.createContentView()), inflate(builder.createBigContentView()), this);
        if (contentView.expandedChild != null) {
            SmartReplyView.apply(contentView.expandedChild.findViewById(R.id.smart_reply_container), entry);
        }
    }

    /** Inflates a view of the row as the inflater's task does, handing the entry's image resolver to it. */
    private View inflate(NotificationContentInflater inflater) {
        if (inflater == null) return null;
        NotificationRowHolder holder = new NotificationRowHolder();
        holder.entry = entry;
        holder.inflater = inflater;
        holder.starter = RemoteInputManager.starter;
        holder.contentView = contentView;
        holder.cancellations = new SparseArray<>();
        holder.errorHandler = e -> {
            throw new NotificationContentInflater.InflationException(e);
        };
        NotificationContentInflater.InflateTask task = inflater.new InflateTask(contentView, holder, holder.starter, null);
        task.onPostExecute(task.inflateInBackground());
        return holder.view;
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

    /** Rows follow each other with the normal gap. */
    @Override
    public float getIncreasedPaddingAmount() {
        return 0f;
    }

    public boolean isChildInGroup() {
        return childInGroup;
    }

    public NotificationRow getStatusBarNotification() {
        return statusBarNotification;
    }
}
