/*
 * Wraps a notification row's view and drives its transitions through one ViewAnimator, to which
 * the animation methods forward. transformState.transformedViews maps integer keys to views.
 * updateTransformedViews fills fixed slots; setRow then registers every other view that has an id
 * under that id, makes views that dropped out visible again, and tags the icon views with the
 * notification's small icon. Slot 1 uses a HeaderInterpolatorProvider. bindViews must run before
 * updateTransformedViews and setActionListener, because both read the views it finds.
 */
package app.notification;

import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationExpandButton;
import com.welvelia.shades.stack.NotificationHeaderView;
import com.welvelia.shades.stack.RowWrapper;
import com.welvelia.shades.stack.ViewAnimator;
import com.welvelia.shades.stack.ViewTransformationState;

import java.util.Collection;
import java.util.Stack;

import androidx.collection.ArraySet;

import app.animation.state.MessagingController;

public class ExpandableRowHolder extends NotificationRowWrapper
{
    /**
     * A cubic curve with control points (0.4, 0) and (0.7, 1). HeaderInterpolatorProvider returns
     * it in the cases where it does not pick StackInterpolators.TRANSFORM.
     */
    public static final PathInterpolator EXPAND_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.7f, 1f);

    /**
     * Copied from row.lowPriority in setRow. When true, the header text takes slot 1.
     */
    public boolean expanded;
    /**
     * true when the row is neither a child in a group nor a summary with children. setExpanded
     * overwrites it with !expanded.
     */
    public boolean hideContent;
    /**
     * Always true; bindViews passes it to the header view.
     */
    public final boolean showExpandButtonAtEnd;

    public final ViewAnimator transformState;

    public ImageView profileBadge, iconView;
    public NotificationExpandButton expandButton;
    public NotificationHeaderView headerView;
    public TextView headerText;

    public ExpandableRowHolder(View view, ExpandableNotificationRow row)
    {
        super(view, row);

        this.showExpandButtonAtEnd = true;
        this.transformState = new ViewAnimator();

        HeaderInterpolatorProvider provider = new HeaderInterpolatorProvider(this);
        // Key 1 is the same slot that updateTransformedViews gives the header text.
        this.transformState.customTransformations.put(1, provider);

        // Runs in the constructor so the view fields are set before the first setRow.
        this.bindViews();
    }

    @Override
    public final void startAnimation(RowWrapper animator, Runnable runnable)
    {
        // startAnimation and setOffset call transformTo, while fadeIn and setOffsetRelative call
        // transformFrom. The offset variants also pass the offset.
        this.transformState.transformTo(animator, runnable);
    }

    @Override
    public final void fadeIn(RowWrapper animator)
    {
        this.transformState.transformFrom(animator);
    }

    @Override
    public final void setOffset(float offset, RowWrapper animator)
    {
        this.transformState.transformTo(offset, animator);
    }

    @Override
    public final void setOffsetRelative(float offset, RowWrapper animator)
    {
        this.transformState.transformFrom(offset, animator);
    }

    @Override
    public final ViewTransformationState getViewState(int what)
    {
        return this.transformState.getCurrentState(what);
    }

    @Override
    public final NotificationHeaderView getHeaderView()
    {
        return headerView;
    }

    @Override
    public void setRow(ExpandableNotificationRow row)
    {
        expanded = row.lowPriority;

        hideContent = (row.isChildInGroup() || row.summaryWithChildren) == false;

        ViewAnimator state = this.transformState;

        ArrayMap<Integer, View> views = state.transformedViews;
        Collection<View> collection = views.values();
        // Takes a snapshot of the registered views before rebinding, so the end of setRow can find
        // the views that were dropped.
        ArraySet<View> oldViews = new ArraySet<>(0);
        if (collection != null) {
            oldViews.addAll(collection);
        }

        this.bindViews();
        this.updateTransformedViews();

        ArrayMap<Integer, View> transformedViews = state.transformedViews;

        // Mark every ancestor of a transformed view, up to and including the root
        for (int i = 0; i < transformedViews.size(); i++) {
            View view = transformedViews.valueAt(i);

            while (view != this.view.getParent() && view != null) {
                view.setTag(R.id.contains_transformed_view, Boolean.TRUE);
                view = (View)view.getParent();
            }
        }

        // Depth-first walk from the root. An untagged view with an id is registered under its own
        // id and its children are skipped. A tagged view has its tag cleared, and its children are
        // pushed unless the view is itself registered. For example, a sibling TextView with id 42
        // next to the icon's branch ends up under key 42.
        Stack<View> searchStack = new Stack<>();
        searchStack.push(this.view);

        while (!searchStack.isEmpty()) {
            View current = searchStack.pop();
            Boolean isTransformed = (Boolean)current.getTag(R.id.contains_transformed_view);

            // An untagged view with NO_ID is neither registered nor searched.
            if (isTransformed == null && current.getId() != View.NO_ID) {
                state.addTransformedView(current.getId(), current);
            }
            else {
                // Clearing the marker means the next setRow starts with no stale tags.
                current.setTag(R.id.contains_transformed_view, null);
                if (current instanceof ViewGroup && !transformedViews.containsValue(current)) {
                    ViewGroup viewGroup = (ViewGroup)current;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        searchStack.push(viewGroup.getChildAt(i));
                    }
                }
            }
        }

        // A second walk turns on crop-to-padding for every ImageView in the tree.
        Stack<View> imageSearchStack = new Stack<>();
        imageSearchStack.push(this.view);

        while (!imageSearchStack.isEmpty()) {
            View current = imageSearchStack.pop();

            if (current instanceof ImageView) {
                ((ImageView)current).setCropToPadding(true);
            }
            else if (current instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)current;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    imageSearchStack.push(viewGroup.getChildAt(i));
                }
            }
        }

        MessagingController statusBarNotification = row.getStatusBarNotification().notification;

        // The icon and the profile badge both carry the small icon in image_icon_tag.
        Object smallIcon = statusBarNotification.smallIcon;
        iconView.setTag(R.id.image_icon_tag, smallIcon);
        profileBadge.setTag(R.id.image_icon_tag, smallIcon);

        Collection<View> newCollection = transformedViews.values();
        ArraySet<View> newViews = new ArraySet<>(0);
        if (newCollection != null) {
            newViews.addAll(newCollection);
        }

        // Views no longer transformed are made visible again
        for (int i = 0; i < oldViews.size(); i++) {
            View oldView = oldViews.valueAt(i);
            if (!newViews.contains(oldView)) {
                // Each obtained state object is recycled right after it is used.
                ViewTransformationState transformationState = ViewTransformationState.obtain(oldView, state);

                transformationState.setVisibleAnimated(true, true);
                transformationState.recycle();
            }
        }
    }

    @Override
    public final void setExpanded(boolean expanded)
    {
        // Only hideContent changes; the expanded field keeps the value setRow gave it.
        hideContent = !expanded;
    }

    @Override
    public final void setActionListener(boolean showExpand, View.OnClickListener listener)
    {
        // Hiding the expand button also removes the header's click listener, so the header stops
        // reacting to taps.
        expandButton.setVisibility(showExpand ? View.VISIBLE : View.GONE);

        if (!showExpand) {
            listener = null;
        }

        headerView.setOnClickListener(listener);
    }

    public final void bindViews()
    {
        View view = this.view;

        iconView = view.findViewById(R.id.icon);
        headerText = view.findViewById(R.id.header_text);
        expandButton = view.findViewById(R.id.expand_button);
        profileBadge = view.findViewById(R.id.profile_badge);

        headerView = view.findViewById(R.id.notification_header);
        // A missing notification_header view makes findViewById return null, and this call then
        // throws.
        headerView.setShowExpandButtonAtEnd(showExpandButtonAtEnd);
        headerView.getOriginalIconColor();
    }

    public void updateTransformedViews()
    {
        ViewAnimator state = transformState;
        // Clearing first means slots from the previous row do not linger. The icon always takes
        // slot 0.
        state.transformedViews.clear();
        // 0: icon, 1: header text
        state.addTransformedView(0, iconView);

        if (expanded) {
            state.addTransformedView(1, headerText);
        }
    }

    @Override
    public final void setVisible(boolean visible)
    {
        // Cancelling first stops a running view animation from changing the view after the new
        // visibility is set.
        view.animate().cancel();

        int visibility;

        if (visible) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.INVISIBLE;
        }

        // A NullPointerException from setVisibility is swallowed, and transformState is still
        // updated.
        try {
            view.setVisibility(visibility);
        } catch (NullPointerException ignored) {}

        transformState.setVisible(visible);
    }
}
