package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.notification.NotificationRowWrapper;

/**
 * The container of a row's inflated notification content: the collapsed view and, when the
 * notification has one, the expanded view. It is as tall as the one shown; the header's expand
 * button switches between them, each moving its parts into the other's.
 */
public class NotificationContentView extends FrameLayout {
    public View contractedChild;
    public View expandedChild;
    public NotificationRowWrapper contractedWrapper;
    public NotificationRowWrapper expandedWrapper;
    public boolean expanded;

    public NotificationContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the row's new views (expanded may be null), keeping whether the row is expanded. */
    public void setViews(View contracted, View expandedView, ExpandableNotificationRow row) {
        removeAllViews();
        contractedChild = contracted;
        expandedChild = expandedView;
        expanded &= expandedView != null;
        // A group's summary expands its whole group.
        View.OnClickListener toggle = v -> {
            if (row.summaryWithChildren) row.setGroupExpanded(!row.groupExpanded);
            else setExpanded(!expanded);
        };
        contractedWrapper = wrap(contracted, row, toggle);
        expandedWrapper = expandedView != null ? wrap(expandedView, row, toggle) : null;
    }

    private NotificationRowWrapper wrap(View view, ExpandableNotificationRow row, View.OnClickListener toggle) {
        addView(view);
        NotificationRowWrapper wrapper = NotificationRowWrapper.create(getContext(), view, row);
        wrapper.setRow(row);
        wrapper.setActionListener(expandedChild != null || row.summaryWithChildren, toggle);
        wrapper.setVisible(view == (expanded ? expandedChild : contractedChild));
        return wrapper;
    }

    /** Expands or collapses the row: the shown view moves in from the other, which moves out. */
    public void setExpanded(boolean expand) {
        if (expandedWrapper == null || expand == expanded) return;
        expanded = expand;
        NotificationRowWrapper shown = expand ? expandedWrapper : contractedWrapper;
        NotificationRowWrapper hidden = expand ? contractedWrapper : expandedWrapper;
        shown.view.setVisibility(VISIBLE);
        shown.fadeIn(hidden);
        hidden.startAnimation(shown, () -> hidden.setVisible(false));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View shown = expanded ? expandedChild : contractedChild;
        if (shown != null) setMeasuredDimension(getMeasuredWidth(), shown.getMeasuredHeight());
    }
}
