/*
 * Keeps the shade's open height clamped to the window's open height and derives a 0..1 fraction
 * from it. Drags, flings and instant opens or closes all change the height through
 * setExpandedHeightInternal, which reports each change to subclasses through onExpansionChanged. A
 * drag sets tracking and follows the finger from trackingStartHeight; on release the fling
 * direction comes from the release velocity or, for slow drags, from how far open the panel is.
 * While a fling runs, expandAnimator points to it, and onPanelHidden shrinks the window only once
 * no drag or fling is running.
 */
package com.welvelia.shades.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import com.welvelia.shades.stack.HeadsUpTouchHelper;

import app.panel.ExpandedHeightUpdater;
import app.panel.NotificationWindow;

/**
 * Base of the shade: keeps the expanded height, follows a vertical drag and flings open or shut.
 * When it ends fully collapsed it tells the window to shrink back to the status-bar strip.
 */
public class PanelView extends FrameLayout {
    /**
     * Holds the panels currently attached to a window, since attach adds and detach removes, so
     * collapseAll reaches only those.
     */
    public static final ArrayList<PanelView> sPanels = new ArrayList<>();
    public float expandedHeight;
    /**
     * expandedHeight divided by the maximum height, from 0 to 1; it is 0 when the maximum is 0.
     */
    public float expandedFraction;
    public boolean tracking;
    /**
     * Whether the last fling or instant open aimed at open (true) or closed;
     * requestPanelHeightUpdate uses it to decide whether to snap to a new maximum.
     */
    public boolean flingTarget;
    public boolean touchDisabled;
    public int touchSlop;
    public int activePointerId = -1;
    public int touchPointerId = -1;
    public float touchDownX;
    public float touchDownY;
    /**
     * The height when the current drag took over; during the drag the height is this plus the
     * finger's travel since touchDownY.
     */
    public float trackingStartHeight;
    /** Animates the panel height by whole pixels; while it runs its value is the height. */
    public ValueAnimator heightAnimator;
    /** The running open or close fling, on float heights. */
    public ValueAnimator expandAnimator;
    public VelocityTracker velocityTracker;
    public NotificationWindow windowRef;
    /** Takes touches on a pinned heads-up row while the panel is closed. */
    public HeadsUpTouchHelper headsUpTouchHelper;

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Collapses every shade that is attached. */
    public static void collapseAll() {
        for (PanelView panel : sPanels) panel.collapse(0, 1, true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        sPanels.add(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sPanels.remove(this);
    }

    /** The height of the open window, known before the window has been laid out at that size. */
    public float getMaxPanelHeight() {
        // Falls back to the view's own laid-out height when no window is set.
        return windowRef != null ? windowRef.expandedHeight : getHeight();
    }

    public float getPanelHeight() {
        return expandedHeight;
    }

    public void setWindowBridge(NotificationWindow windowRef) {
        this.windowRef = windowRef;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    public void setExpandedHeightInternal(float height) {
        // Example with a maximum of 1200: a height of 1500 becomes 1200 with fraction 1, and -30
        // becomes 0 with fraction 0, which then reaches onPanelHidden.
        float max = getMaxPanelHeight();
        expandedHeight = Math.max(0, Math.min(max, height));
        expandedFraction = max <= 0 ? 0 : expandedHeight / max;
        onExpansionChanged(0, expandedHeight, expandedFraction, flingTarget);
        // onPanelHidden checks for a drag or fling itself, so reaching 0 mid-drag leaves the
        // window as it is.
        if (isFullyCollapsed()) onPanelHidden(true);
    }

    public void requestPanelHeightUpdate() {
        // Only a resting, open panel is re-clamped here; a drag or fling already passes each new
        // height through the current maximum.
        if (!tracking && expandAnimator == null && expandedHeight > 0) {
            // A panel last sent open snaps to the new maximum; one left partly open keeps its
            // height, clamped to the new maximum.
            setExpandedHeightInternal(flingTarget ? getMaxPanelHeight() : expandedHeight);
        }
    }

    public void onExpansionChanged(float delta, float translation, float expansionFraction, boolean expanding) {
        setTranslationY(0);
    }

    /** Once the panel rests fully collapsed, the window shrinks back to the status-bar strip. */
    public void onPanelHidden(boolean notifyBar) {
        // Every condition must hold: still at height 0, no drag, no fling, and a window to shrink.
        if (notifyBar && isFullyCollapsed() && !tracking && expandAnimator == null && windowRef != null) {
            windowRef.collapseWindow();
        }
    }

    /** A drag on a pinned heads-up opens the panel from the row's bottom, following the finger. */
    public void startExpandMotion(float y, float height, boolean startTracking) {
        // Stops a running fling so it cannot overwrite the heights the drag is about to set.
        cancelHeightAnimator();
        touchDownY = y;
        trackingStartHeight = height;
        tracking = startTracking;
        if (windowRef != null) {
            // The window is prepared and shown before the first height is applied, so the panel
            // has room to grow.
            windowRef.panelView.prepareExpand();
            windowRef.showPanel();
        }
        // When startTracking is false the height is left as it is.
        if (startTracking) setExpandedHeightInternal(height);
    }

    public void onExpandAnimation(long duration, float velocity, boolean panelExpanding) {
    }

    public void animateExpansion(float velocity, boolean expanding) {
        fling(velocity, expanding, null, false);
    }

    public boolean isFullyCollapsed() {
        return expandedHeight <= 0;
    }

    public boolean isFullyExpanded() {
        // Measured against the current maximum, so a taller window makes an open panel read as not
        // fully open until requestPanelHeightUpdate snaps it.
        return expandedHeight >= getMaxPanelHeight();
    }

    public boolean isExpanded() {
        return expandedFraction > 0;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && !isFullyCollapsed();
    }

    /** Opens or closes the panel at once. */
    public void setExpanded(boolean expanded) {
        if (expanded) expand(false);
        else instantCollapse();
    }

    public void expand(boolean animate) {
        if (!animate) {
            cancelHeightAnimator();
            flingTarget = true;
            setExpandedHeightInternal(getMaxPanelHeight());
            return;
        }
        // An animated open starts with zero velocity.
        fling(0, true, null, false);
    }

    public void collapse(float delayed, float speedUpFactor, boolean animate) {
        // A closed panel does nothing, so collapseAll leaves panels that are already shut alone.
        if (isFullyCollapsed()) return;
        if (animate) fling(0, false, null, false);
        else instantCollapse();
    }

    public void instantCollapse() {
        // Clearing expandAnimator first lets the onPanelHidden check below find no running fling
        // and shrink the window.
        cancelHeightAnimator();
        flingTarget = false;
        setExpandedHeightInternal(0);
        onPanelHidden(true);
    }

    public void fling(float velocity, boolean expand, boolean fast) {
        fling(velocity, expand, null, fast);
    }

    public void fling(float velocity, boolean expand, Runnable onFinish, boolean fast) {
        cancelHeightAnimator();
        flingTarget = expand;
        float target = expand ? getMaxPanelHeight() : 0;
        // Starts from the current height, so a fling launched mid-drag continues from where the
        // finger let go.
        ValueAnimator animator = ValueAnimator.ofFloat(expandedHeight, target);
        // The duration is 200 ms for fast flings and 300 ms otherwise; velocity does not change it
        // and is only handed to onExpandAnimation.
        long duration = fast ? 200L : 300L;
        animator.setDuration(duration);
        animator.addUpdateListener(new ExpandedHeightUpdater(this));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            public boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // A fling replaced by another one ends here without finishing anything.
                if (cancelled) return;
                // Cleared before onPanelHidden, which would otherwise see a running fling and keep
                // the window open.
                expandAnimator = null;
                if (!expand) onPanelHidden(true);
                if (onFinish != null) onFinish.run();
            }
        });
        // Set before start so onExpandAnimation and the listeners see this fling as the running
        // one.
        expandAnimator = animator;
        onExpandAnimation(duration, velocity, expand);
        animator.start();
    }

    public final void cancelHeightAnimator() {
        if (expandAnimator != null) {
            // Cleared before cancel, because cancel runs the cancel and end listeners at once; the
            // cancelled flag then stops the end listener from finishing the replaced fling.
            ValueAnimator animator = expandAnimator;
            expandAnimator = null;
            animator.cancel();
        }
    }

    public void setHorizontalPanelTranslation(float translation) {
        setTranslationX(translation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the gesture to onTouchEvent, which returns false while touch is
        // disabled, so no child gets these events either.
        if (touchDisabled) return true;
        if (headsUpTouchHelper != null && headsUpTouchHelper.onInterceptTouchEvent(ev)) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag on an open panel starts closing it.
                float dy = ev.getY() - touchDownY;
                // Example with a slop of 24: moving 30 px up and 10 px sideways gives -dy = 30 >
                // 24 and 30 > 10, so the panel takes over the gesture.
                if (-dy > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - touchDownX)) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPointerId = -1;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) return false;
        if (headsUpTouchHelper != null) headsUpTouchHelper.onTouchEvent(event);
        // A tracker is obtained lazily for each gesture and recycled on up or cancel.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                touchPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move resets the start point to the current height and finger position,
                // so the slop already travelled causes no jump.
                if (!tracking) {
                    tracking = true;
                    cancelHeightAnimator();
                    trackingStartHeight = expandedHeight;
                    touchDownY = event.getY();
                }
                // Example: starting at 400 with the finger starting at y 100, a move to 250 asks
                // for 550, which is then clamped to the maximum.
                setExpandedHeightInternal(trackingStartHeight + event.getY() - touchDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float vel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                touchPointerId = -1;
                if (tracking) {
                    tracking = false;
                    // A fast swipe decides by its direction, a slow one by the distance covered.
                    boolean expand = Math.abs(vel) > 1000 ? vel > 0 : expandedFraction > 0.5f;
                    animateExpansion(vel, expand);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap outside the content closes the panel.
                    animateExpansion(0, false);
                }
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }
}
