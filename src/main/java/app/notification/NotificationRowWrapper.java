/*
 * Base for wrappers that pair a notification row with one of its content views and run that view's
 * fades and offsets. create() picks the concrete subclass from the view's id, its String tag and
 * its type. The constructor moves a ColorDrawable background color into backgroundColor and leaves
 * the view transparent. The size, padding, progress and expansion hooks are no-ops or return zero
 * or null in this class. The animation methods act directly on the wrapped view.
 */
package app.notification;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.ViewAnimUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationHeaderView;
import com.welvelia.shades.stack.RowWrapper;
import com.welvelia.shades.stack.StackInterpolators;
import com.welvelia.shades.stack.ViewTransformationState;

public abstract class NotificationRowWrapper implements RowWrapper {
    public final ExpandableNotificationRow row;
    public final View view;
    public int backgroundColor = 0;

    public NotificationRowWrapper(View view, ExpandableNotificationRow row) {
        this.view = view;
        this.row = row;

        // Move a plain color background off the view and remember it
        int initialColor = 0;
        if (view != null) {
            Drawable background = view.getBackground();
            if (background instanceof ColorDrawable) {
                initialColor = ((ColorDrawable) background).getColor();
            }
        }
        // A color of exactly 0 counts as no color, so a transparent ColorDrawable stays in place.
        // A null view also leaves initialColor at 0, which keeps view.setBackgroundColor from
        // being reached.
        if (initialColor != 0) {
            backgroundColor = initialColor;
            view.setBackgroundColor(0);
        }
    }

    /**
     * For the id R.id.status_bar_latest_event_content, the tag decides the subclass. For example,
     * a view tagged "media" or "bigMediaNarrow" becomes a MediaRow, and an untagged view becomes
     * an IndicatorView. Other views become an ExpandableRowHolder if they are a
     * NotificationHeaderView and a VisibilityRow otherwise. view must not be null, because getId()
     * is called on it first.
     */
    public static NotificationRowWrapper create(Context ctx, View view, ExpandableNotificationRow row) {
        if (view.getId() == R.id.status_bar_latest_event_content) {
            Object tag = view.getTag();
            if ("bigPicture".equals(tag)) {
                return new LargeIconRow(ctx, view, row);
            }
            if ("bigText".equals(tag)) {
                return new BigTextRow(ctx, view, row);
            }
            if ("media".equals(tag) || "bigMediaNarrow".equals(tag)) {
                return new MediaRow(ctx, view, row);
            }
            if ("messaging".equals(tag)) {
                return new MessagingRow(ctx, view, row);
            }
            return new IndicatorView(ctx, view, row);
        }
        if (view instanceof NotificationHeaderView) {
            return new ExpandableRowHolder(view, row);
        }
        return new VisibilityRow(view, row);
    }

    public void setRow(ExpandableNotificationRow row) {
    }

    public void setSize(int width, int height) {
    }

    @Override
    public void startAnimation(final RowWrapper wrapper, Runnable callback) {
        ViewAnimUtils.fadeOutAndRun(view, callback);
    }

    public void setProgress(float value) {
    }

    @Override
    public void fadeIn(final RowWrapper wrapper) {
        // Any running animation is cancelled first so this fade replaces it. An INVISIBLE view is
        // set to alpha 0 and made VISIBLE, so it fades up from clear over 210 ms. A VISIBLE view
        // fades from its current alpha, and a GONE view stays GONE.
        final View actions = view;
        actions.animate().cancel();
        if (actions.getVisibility() == View.INVISIBLE) {
            actions.setAlpha(0f);
            actions.setVisibility(View.VISIBLE);
        }
        actions.animate()
                .alpha(1f)
                .setDuration(210L)
                .setStartDelay(0)
                .setInterpolator(StackInterpolators.FADE_INTERPOLATOR)
                .withEndAction(null);
        // A hardware layer is used only when the view reports overlapping rendering and its layer
        // type isn't already 2, which is View.LAYER_TYPE_HARDWARE.
        if (actions.hasOverlappingRendering() && actions.getLayerType() != 2) {
            actions.animate().withLayer();
        }
    }

    public void setExpanded(boolean expanded) {
    }

    public void setActionsVisible(boolean actionsVisible) {
        // The same flag chooses both the target alpha and the interpolator. The row's context is
        // cast to MAccessibilityService, so any other context throws ClassCastException here.
        View actions = view.findViewById(R.id.actions);
        actions.animate().alpha(actionsVisible ? 0 : 1)
                .setInterpolator(actionsVisible ? StackInterpolators.FADE_INTERPOLATOR : StackInterpolators.FADE_OUT_INTERPOLATOR)
                .setDuration(210L);

        ((MAccessibilityService) row.getContext()).setPanelFocus(actionsVisible);
    }

    @Override
    public void setOffset(float y, RowWrapper wrapper) {
        ViewAnimUtils.fadeIn(view, y, true);
    }

    @Override
    public void setOffsetRelative(float y, RowWrapper wrapper) {
        ViewAnimUtils.fadeOut(view, y, true);
    }

    public void setActionListener(boolean actionsVisible, View.OnClickListener listener) {
    }

    /**
     * The argument is not read; the result depends only on whether this wrapper is a
     * VisibilityRow.
     */
    public boolean isCompact(boolean compact) {
        return this instanceof VisibilityRow;
    }

    @Override
    public ViewTransformationState getViewState(int delay) {
        return null;
    }

    public int getTopPadding() {
        return 0;
    }

    public int getBottomPadding() {
        return 0;
    }

    public int getNotificationHeight() {
        return 0;
    }

    public NotificationHeaderView getHeaderView() {
        return null;
    }
}
