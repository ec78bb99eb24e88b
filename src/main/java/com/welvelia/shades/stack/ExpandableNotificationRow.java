package com.welvelia.shades.stack;

import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import app.animation.NotificationRowHolder;
import app.animation.state.MessagingController;
import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationEntry;
import app.animation.state.PanelSettings;
import app.animation.state.RemoteInputManager;
import app.notification.image.ImagePreloader;
import app.notification.image.ImageResolverImpl;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.smartreply.SmartReplyView;

import java.util.ArrayList;

import menu.MenuRow;

/**
 * A notification's row in the stack: a card showing the notification's collapsed view, or its
 * expanded one (the header's expand button switches); a tap runs its content intent.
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
    /** Below default importance (silent). */
    public boolean lowPriority;
    /** A group's summary shown with its children. */
    public boolean summaryWithChildren;
    public final NotificationContentView contentView;
    /** The row's card: it moves with the content when the row is swiped, uncovering the menu. */
    public final View cardView;
    public final ExpansionAnimator menuRow = new ExpansionAnimator();
    public LayoutListener layoutListener;
    /** The settings panel a long press opens over the row, once opened. */
    public NotificationGuts guts;
    /** A summary's children, in the order they came, shown under its content. */
    public final ArrayList<ExpandableNotificationRow> children = new ArrayList<>();
    public LinearLayout childrenContainer;
    /** A summary's children show their expanded views. */
    public boolean groupExpanded;

    public ExpandableNotificationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardView = new View(context);
        addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView = new NotificationContentView(context, null);
        addView(contentView);
    }

    /** Hears the row's layout: the menu behind it keeps its button in place. */
    public interface LayoutListener {
        void onLayout();
    }

    public void setLayoutListener(LayoutListener listener) {
        layoutListener = listener;
    }

    public MenuRow getProvider() {
        return menuRow;
    }

    /** The card is drawn by cardView, which moves with the content. */
    @Override
    public void refreshBackground() {
        super.refreshBackground();
        cardView.setBackground(getBackground());
        setBackground(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) layoutListener.onLayout();
    }

    /** Opens the settings panel (content) over the row in place of its notification. */
    public NotificationGuts openGuts(NotificationGuts.GutsContent content) {
        if (guts == null) {
            guts = new NotificationGuts(getContext(), null);
            addView(guts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        guts.setContent(content);
        setGutsExposed(true);
        return guts;
    }

    public void setGutsExposed(boolean exposed) {
        guts.setVisibility(exposed ? VISIBLE : GONE);
        contentView.setVisibility(exposed ? INVISIBLE : VISIBLE);
        if (childrenContainer != null) childrenContainer.setVisibility(exposed ? INVISIBLE : VISIBLE);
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

    /** Slides the row's card and content sideways as a swipe drags them; the menu stays behind. */
    public void setTranslation(float translation) {
        for (View view : new View[] {cardView, contentView, childrenContainer, guts}) {
            if (view != null) view.setTranslationX(translation);
        }
    }

    public float getTranslation() {
        return contentView.getTranslationX();
    }

    /** Rows follow each other with the normal gap. */
    @Override
    public float getIncreasedPaddingAmount() {
        return 0f;
    }

    /** Puts a child of this summary's group under it; the first one makes the summary's header expand the group. */
    public void addChildNotification(ExpandableNotificationRow child) {
        if (childrenContainer == null) {
            childrenContainer = new LinearLayout(getContext());
            childrenContainer.setOrientation(LinearLayout.VERTICAL);
            addView(childrenContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The container places it now: no stack translation, clip or card of its own.
        child.animate().cancel();
        child.setTranslationY(0);
        child.setAlpha(1f);
        child.setScaleX(1f);
        child.setScaleY(1f);
        child.setActualHeight(0);
        child.cardView.setBackground(null);
        child.childInGroup = true;
        children.add(child);
        childrenContainer.addView(child);
        if (!summaryWithChildren) {
            summaryWithChildren = true;
            bind(entry);
        }
        updateChildren();
    }

    public void removeChildNotification(ExpandableNotificationRow child) {
        child.childInGroup = false;
        children.remove(child);
        childrenContainer.removeView(child);
        if (children.isEmpty()) {
            summaryWithChildren = false;
            bind(entry);
        }
        updateChildren();
    }

    /** Expands or collapses the group: its children's views follow. */
    public void setGroupExpanded(boolean expanded) {
        groupExpanded = expanded;
        contentView.setExpanded(expanded);
        if (contentView.expandedChild == null) {
            ((NotificationHeaderView) contentView.contractedChild.findViewById(R.id.notification_header)).setExpanded(expanded);
        }
        updateChildren();
    }

    /** At most key_max_group_children children show. */
    public void updateChildren() {
        for (int i = 0; i < children.size(); i++) {
            ExpandableNotificationRow child = children.get(i);
            child.setVisibility(i < PanelSettings.keyMaxGroupChildren ? VISIBLE : GONE);
            child.contentView.setExpanded(groupExpanded);
        }
        requestLayout();
    }

    /** The children sit below the summary's own content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (childrenContainer != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            ((LayoutParams) childrenContainer.getLayoutParams()).topMargin = contentView.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
