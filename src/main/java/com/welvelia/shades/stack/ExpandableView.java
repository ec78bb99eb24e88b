package com.welvelia.shades.stack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.animation.state.PanelSettings;

/**
 * A view in the notification stack: it can be shown at a height below its measured one and keeps
 * the state the stack's scroll algorithm computed for it.
 */
public class ExpandableView extends FrameLayout implements StackChild {
    public final ExpandableViewState viewState = new ExpandableViewState();
    public int actualHeight;
    /** The part of the view's top cut off where it has scrolled under the header. */
    public int clipTopAmount;
    public boolean clipToActualHeight = true;
    public boolean isRemoving;
    private final Rect clipRect = new Rect();

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableViewState getViewState() {
        return viewState;
    }

    public boolean isBeingRemoved() {
        return isRemoving;
    }

    /** The height the row wants in the stack; 0 before it is measured. */
    public int getIntrinsicHeight() {
        return getMeasuredHeight();
    }

    public int getMinHeight() {
        return getIntrinsicHeight();
    }

    /**
     * How much of the increased gap to put above this view (0 none, 1 full, below 0 less): a view
     * that is not a row (the silent section's header) sets its section apart with the full gap.
     */
    public float getIncreasedPaddingAmount() {
        return 1f;
    }

    public int getActualHeight() {
        return actualHeight;
    }

    public void setActualHeight(int height) {
        actualHeight = height;
        updateClipping();
    }

    public void setClipToActualHeight(boolean clip) {
        clipToActualHeight = clip;
        updateClipping();
    }

    public boolean isClipToActualHeight() {
        return clipToActualHeight;
    }

    public void setClipTopAmount(int amount) {
        clipTopAmount = amount;
        updateClipping();
    }

    private void updateClipping() {
        if (clipToActualHeight && (actualHeight > 0 || clipTopAmount > 0)) {
            clipRect.set(0, clipTopAmount, getWidth(), actualHeight > 0 ? actualHeight : getHeight());
            setClipBounds(clipRect);
        } else {
            setClipBounds(null);
        }
    }

    /** A rounded card in the notification background colour (white when none is set). */
    @Override
    public void refreshBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(PanelSettings.keyNotifBg != 0 ? PanelSettings.keyNotifBg : Color.WHITE);
        background.setCornerRadius(getParent() instanceof NotificationStackLayout
                ? ((NotificationStackLayout) getParent()).cornerRadius : PanelSettings.cornerRadius);
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateClipping();
    }
}
