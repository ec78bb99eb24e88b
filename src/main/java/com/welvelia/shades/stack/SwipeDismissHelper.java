/*
 * Turns horizontal touches on stack rows into row translation, menu handling, a long press, a
 * dismiss fling or a reset. onInterceptTouchEvent picks the row under ACTION_DOWN, schedules a
 * delayed long-press callback and starts a swipe once horizontal travel passes the slop.
 * onTouchEvent then drags the row, feeds the current menu row, and on release either flings or
 * resets. animateDismiss derives the target, duration and interpolator and keeps the animator in
 * runningAnimators until SwipeAnimatorListener removes it. Reading translation and building
 * animators are left to subclass overrides.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import menu.MenuRow;
import app.animation.TouchDispatchListener;

public class SwipeDismissHelper implements SwipeHelperContract {
    /**
     * Built with the no-argument constructor, so callbacks run on the constructing thread's
     * Looper.
     */
    public final Handler handler;
    public final NotificationStackScrollLayout stack;
    /**
     * View coordinates of the touch start; downX moves to the current x when a swipe begins.
     */
    public float downX;
    public float downY;
    /**
     * Screen coordinates of the touch start, used to place the long-press point inside the row.
     */
    private float downRawX;
    private float downRawY;
    public ExpandableView swipedView;
    public boolean swiping;
    /**
     * Row translation when dragging began; each move sets translation to this plus the drag
     * offset.
     */
    public float startTranslation = 0;
    public boolean blocked;
    public Runnable longPressRunnable;
    public boolean longPressTriggered;
    public final VelocityTracker velocityTracker;
    public float density;
    public float touchSlop;
    public LongPressListener listener;
    public final long longPressTimeout;
    public final int[] locationBuf = new int[2];
    public final SpringHelper springHelper;
    public final ArrayMap<View, Animator> runningAnimators = new ArrayMap<>();

    public SwipeDismissHelper(Context context, NotificationStackScrollLayout stack) {
        this.stack = stack;
        handler = new Handler();
        velocityTracker = VelocityTracker.obtain();
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // 1.5 times the system long-press timeout, e.g. a 500 ms system value gives 750 ms.
        longPressTimeout = (long) (ViewConfiguration.getLongPressTimeout() * 1.5f);
        springHelper = new SpringHelper(context, 0.4f);
    }

    /**
     * Walks up the parent chain, mapping the view's bounds through each ancestor's matrix and
     * invalidating the result rounded outward with floor and ceil. It stops at the first parent
     * that is not a View.
     */
    public static void invalidateParents(View view) {
        View child = view;
        RectF rect = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        while (child.getParent() != null && (child.getParent() instanceof View)) {
            View parent = (View) child.getParent();
            Matrix childMatrix = parent.getMatrix();
            childMatrix.mapRect(rect);
            child = parent;
            parent.invalidate((int) Math.floor(rect.left), (int) Math.floor(rect.top), (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
        }
    }

    /**
     * Returns true, claiming the gesture from children, once a swipe has started or a long press
     * fired.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                blocked = false;
                longPressTriggered = false;
                velocityTracker.clear();
                // Null when the touch misses every row; then nothing else happens for this down.
                swipedView = stack.findRowAt(event.getX(), event.getY());
                if (swipedView != null) {
                    // Assumes this instance is a NotificationStackScrollLayout.NotificationSwipeHelper. Any
                    // other subclass throws ClassCastException here.
                    NotificationStackScrollLayout.NotificationSwipeHelper swipeHelper = (NotificationStackScrollLayout.NotificationSwipeHelper) this;
                    // Close the menu of the previous row and attach one to the touched row.
                    stack.translatingParentView = swipedView;
                    MenuRow previousMenuRow = stack.currentMenuRow;
                    if (previousMenuRow != null) {
                        ((ExpansionAnimator) previousMenuRow).onTouchEvent(swipedView, event, 0.0f);
                    }
                    stack.currentMenuRow = null;
                    swipeHelper.resetExposedMenuView(true, false);
                    if (swipedView instanceof ExpandableNotificationRow) {
                        ExpandableNotificationRow row = (ExpandableNotificationRow) swipedView;
                        ExpansionAnimator menuRow = row.menuRow;
                        // Menu views are built on the first touch of a row and added at index 0,
                        // so they draw beneath the row's other children.
                        if (menuRow.menuContainer == null) {
                            menuRow.parent = row;
                            row.setLayoutListener(menuRow);
                            menuRow.createMenuViews(true);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            row.addView(menuRow.menuContainer, 0, params);
                        }
                        stack.currentMenuRow = menuRow;
                        menuRow.swipeActionHelper = swipeHelper;
                        menuRow.clickListener = stack;
                    }
                    SwipeGuard.canChildBeDismissed(swipedView);
                    velocityTracker.addMovement(event);
                    downX = event.getX();
                    downY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startTranslation = getTranslation(swipedView);

                    // Without a listener no long press is ever scheduled.
                    if (listener != null) {
                        // Created once and reused until cancelLongPress clears it.
                        if (longPressRunnable == null) {
                            longPressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    int[] loc = locationBuf;
                                    // Fires at most once per gesture and only while a row is still
                                    // held; ACTION_UP clears swipedView and a swipe removes the
                                    // callback first.
                                    if (swipedView != null && !longPressTriggered) {
                                        longPressTriggered = true;
                                        swipedView.getLocationOnScreen(loc);
                                        // Makes the point row-relative, e.g. raw x 300 with the
                                        // row at screen x 40 gives 260.
                                        int x = (int) downRawX - loc[0];
                                        int y = (int) downRawY - loc[1];
                                        ExpansionAnimator.RowProvider rowProvider = swipedView instanceof ExpandableNotificationRow ? ((ExpansionAnimator) ((ExpandableNotificationRow) swipedView).getProvider()).rowProvider : null;
                                        ((TouchDispatchListener) listener).onLongPress(swipedView, x, y, rowProvider);
                                    }
                                }
                            };
                        }
                        handler.postDelayed(longPressRunnable, longPressTimeout);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After a long press fires, movement no longer starts a swipe.
                if (swipedView != null && !longPressTriggered) {
                    velocityTracker.addMovement(event);
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    // Needs horizontal travel beyond the slop and above vertical travel, e.g. slop
                    // 16 with dx 20, dy 8 starts a swipe, while dx 20, dy 25 does not.
                    if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        stack.onSwipeStart(swipedView);
                        swiping = true;
                        // Rebases downX to the current point, so the row does not jump by the slop
                        // distance when dragging starts.
                        downX = event.getX();
                        startTranslation = getTranslation(swipedView);
                        cancelLongPress();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Computed before the reset, so the UP or CANCEL that ends a swipe or long press
                // is still consumed.
                handled = swiping || longPressTriggered;
                swiping = false;
                swipedView = null;
                longPressTriggered = false;
                cancelLongPress();
                if (handled) {
                    return true;
                }
                break;
        }
        return swiping || longPressTriggered;
    }

    /**
     * Removes any pending long-press callback and drops it, so the next down builds a new one.
     */
    public final void cancelLongPress() {
        if (longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
            longPressRunnable = null;
        }
    }

    /**
     * A fired long press consumes every event. Before a swipe, events over a row are routed
     * through onInterceptTouchEvent, where a MOVE can start the swipe; events elsewhere cancel the
     * long press and go unhandled.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (longPressTriggered) return true;
        if (!swiping) {
            if (stack.findRowAt(event.getX(), event.getY()) != null) {
                onInterceptTouchEvent(event);
                return true;
            }
            cancelLongPress();
            return false;
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                if (swipedView != null) {
                    float contentTranslation;
                    float delta = event.getX() - downX;
                    // Dismissible rows follow the finger one to one; others get a resisting drag.
                    boolean canDismiss = SwipeGuard.canChildBeDismissed(this.swipedView);
                    if (canDismiss) {
                        contentTranslation = delta;
                    } else {
                        float size = this.swipedView.getMeasuredWidth();
                        float maxScrollDistance = size * 0.3f;
                        if (Math.abs(delta) >= size) {
                            contentTranslation = delta > 0.0f ? maxScrollDistance : -maxScrollDistance;
                        } else {
                            // The offset maps along a quarter sine onto at most 30 percent of the
                            // width, e.g. width 1000 and delta 500 give sin(pi/4) times 300, about
                            // 212; beyond the full width it caps at 300.
                            contentTranslation = ((float) Math.sin(delta / size * (Math.PI / 2))) * maxScrollDistance;
                        }
                    }
                    float newTranslation = startTranslation + contentTranslation;
                    if (swipedView instanceof ExpandableNotificationRow) {
                        ((ExpandableNotificationRow) swipedView).setTranslation(newTranslation);
                        // Only an ExpandableNotificationRow is moved; the translation listener is
                        // notified unless the stack has disabled translation updates.
                        if (!stack.translationUpdatesDisabled) {
                            stack.translationListener.onTranslationChanged(newTranslation);
                        }
                    }
                    getTranslation(swipedView);
                    invalidateParents(swipedView);
                    MenuRow menuRow = stack.currentMenuRow;
                    if (menuRow != null) {
                        ((ExpansionAnimator) menuRow).onTouchEvent(swipedView, event, 0.0f);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (swipedView != null) {
                    // Pixels per second, capped at 4000 dp per second, e.g. 16000 px/s at density
                    // 4.
                    velocityTracker.computeCurrentVelocity(1000, 4000.0f * density);
                    float velocity = velocityTracker.getXVelocity();
                    float translation = getTranslation(swipedView);
                    MenuRow menuRow = stack.currentMenuRow;
                    // The menu row gets the release first; only if it does not handle it does the
                    // helper fling or reset and clear swipedView.
                    boolean handled = menuRow != null && ((ExpansionAnimator) menuRow).onTouchEvent(swipedView, event, velocity);
                    if (!handled) {
                        if (isDismissGesture(event)) {
                            // The third argument is true only when the release was not a fast
                            // swipe, i.e. a slow drag past the threshold.
                            animateFling(swipedView, velocity, !isFastSwipe());
                        } else {
                            stack.onSwipeReset();
                            resetSwipe(swipedView, 0.0f, velocity);
                        }
                        swipedView = null;
                    }
                    swiping = false;
                }
                break;
        }
        return true;
    }

    public final boolean isDismissGesture(MotionEvent event) {
        // Only ACTION_UP can dismiss, never CANCEL, and only for a row that can be dismissed.
        boolean fastSwipe = event.getActionMasked() == MotionEvent.ACTION_UP && (isFastSwipe() || isPastDismissThreshold());
        return fastSwipe && SwipeGuard.canChildBeDismissed(swipedView);
    }

    public final boolean isPastDismissThreshold() {
        // E.g. for a 1080 px row, translation must exceed 648 px either way.
        return Math.abs(getTranslation(swipedView)) > swipedView.getMeasuredWidth() * 0.6f;
    }

    public final boolean isFastSwipe() {
        // Reads the velocity last computed in onTouchEvent. Fast means above 500 dp/s, e.g. 2000
        // px/s at density 4, moving the same way the row is already translated.
        float velocity = velocityTracker.getXVelocity();
        float translation = getTranslation(swipedView);
        return Math.abs(velocity) > 500.0f * density
                && (velocity > 0) == (translation > 0);
    }

    // The following four methods are implemented by subclasses.
    public void resetSwipe(View swipedView, float velocity, float swipeDuration) {
        throw null;
    }

    public void animateFling(View swipedView, float swipeDuration, boolean dismissDirectLeft) {
        throw null;
    }

    public Animator createTranslationAnimator(View view, float newTranslation, ValueAnimator.AnimatorUpdateListener listener) {
        throw null;
    }

    /**
     * Flings the view to plus or minus its measured width using the animator from
     * createTranslationAnimator. With canBeReverted it uses the zero-velocity curve and a fixed or
     * distance-based duration; otherwise springHelper values shape both. A null animator ends the
     * call before any listener is added.
     */
    public final void animateDismiss(final View swipedView, float velocity, final Runnable endAction, final long delay, boolean canBeReverted, final long slowDismissDuration, final boolean force) {
        float finalTranslation;
        boolean canBeDismissed = SwipeGuard.canChildBeDismissed(swipedView);
        final boolean parentLeftToRight = swipedView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (velocity == 0) {
            getTranslation(swipedView);
        }
        // True only with zero velocity, RTL layout direction, and either no current translation or
        // force.
        boolean shouldRevert = velocity == 0
                && (getTranslation(swipedView) == 0 || force)
                && parentLeftToRight;

        // Goes left for a fast leftward fling, for a row already translated left unless force is
        // set, or when shouldRevert holds; otherwise right. E.g. width 1080 at translation -200
        // ends at -1080.
        if ((Math.abs(velocity) > 500.0f * density && velocity < 0) ||
                (getTranslation(swipedView) < 0 && !force) || shouldRevert) {
            finalTranslation = -swipedView.getMeasuredWidth();
        } else {
            finalTranslation = swipedView.getMeasuredWidth();
        }
        swipedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Animator dismissAnimator = createTranslationAnimator(swipedView, finalTranslation, new InvalidateOnUpdateListener(this, swipedView, canBeDismissed));
        if (dismissAnimator == null) {
            return;
        }
        if (canBeReverted) {
            dismissAnimator.setInterpolator(StackInterpolators.ZERO_VELOCITY_CURVE);
            long duration = slowDismissDuration;
            if (duration == 0) {
                // Zero velocity gives 200 ms; otherwise the time to cover the remaining distance
                // at release speed, capped at 400 ms. E.g. 800 px at 4000 px/s gives 200 ms, while
                // at 1000 px/s the 800 ms is capped to 400.
                duration = velocity == 0 ?
                        200 : Math.min(400, (int) (1000 * Math.abs(finalTranslation -
                                getTranslation(swipedView)) / Math.abs(velocity)));
            }
            dismissAnimator.setDuration(duration);
        } else {
            float totalDistance = getTranslation(swipedView);
            float referenceDim = swipedView.getMeasuredWidth();
            SpringHelper.SpringState springState = springHelper.properties;

            // Grows with the square root of the distance as a fraction of width, so covering a
            // quarter of the width takes half of maxLengthSeconds.
            float originalDuration = (float) (Math.pow(Math.abs(finalTranslation - totalDistance) / referenceDim, 0.5) * springHelper.maxLengthSeconds);
            float duration = originalDuration;
            float distance = Math.abs(finalTranslation - totalDistance);
            float absVelocity = Math.abs(velocity);
            float thresholdVelocity = springHelper.minVelocityPxPerSecond;
            // Places the speed between the low and high thresholds, clamped to 0..1; ratio then
            // runs from 0.4 at low speed to 0.5 at high speed and is the second control point's y.
            float velocityRatio = Math.max(0.0f, Math.min(1.0f,
                    (absVelocity - thresholdVelocity) / (springHelper.highVelocityPxPerSecond - thresholdVelocity)));
            float ratio = velocityRatio * 0.5f + (1f - velocityRatio) * 0.4f;
            Interpolator baseInterpolator = new PathInterpolator(0f, 0f, 0.5f, ratio);
            // The curve's first control point sits at the origin, so its starting slope is
            // ratio/0.5; this duration therefore starts the motion at the release speed. E.g.
            // ratio 0.5, 600 px and 2000 px/s give 0.3 s; zero velocity gives infinity and skips
            // this branch.
            float lastDuration = ratio / 0.5f * distance / absVelocity;
            // The eased curve wins when it is no slower than the base duration. Otherwise a
            // release at or above the low threshold gets the spring interpolator over the base
            // duration, and a slower one gets the zero-velocity curve.
            if (lastDuration <= originalDuration) {
                springState.interpolator = baseInterpolator;
                duration = lastDuration;
            } else if (absVelocity >= thresholdVelocity) {
                springState.interpolator = new SpringHelper.SpringInterpolator(
                        new SpringHelper.SpringRange(originalDuration, absVelocity, distance), baseInterpolator, StackInterpolators.LINEAR_OUT_SLOW_IN);
            } else {
                springState.interpolator = StackInterpolators.ZERO_VELOCITY_CURVE;
            }
            duration *= 1000;
            dismissAnimator.setDuration((long) duration);
            dismissAnimator.setInterpolator(springState.interpolator);
        }

        if (delay > 0) {
            dismissAnimator.setStartDelay(delay);
        }
        dismissAnimator.addListener(new SwipeAnimatorListener(this, swipedView, canBeDismissed, endAction));
        runningAnimators.put(swipedView, dismissAnimator);
        dismissAnimator.start();
    }

    public float getTranslation(View view) {
        throw null;
    }

    /**
     * Declares no methods; the long-press callback casts the listener to TouchDispatchListener to
     * call onLongPress.
     */
    public interface LongPressListener {
    }
}
