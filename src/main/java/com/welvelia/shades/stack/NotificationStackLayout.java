package com.welvelia.shades.stack;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.animation.state.NotificationEntry;
import app.panel.PanelEventListener;

import app.animation.state.PanelSettings;

import java.util.ArrayList;

/**
 * The scrolling stack of notification rows. Rows are laid out at the top and placed by
 * translation: the scroll algorithm computes each row's state, and the state animator moves the
 * rows there, animated when animation events are pending.
 */
public class NotificationStackLayout extends ViewGroup implements PanelEventListener {
    public static final int EVENT_ADD = 0;
    public static final int EVENT_HEADS_UP_APPEAR = 12;

    public interface ExpansionListener {
        void onExpansionChanged(float expandedHeight, float appearFraction);
    }

    /**
     * A change to animate: one of the 14 base types (0 add, 1 remove, 2 remove swiped out, 3 top
     * padding changed, 4 activated child, 5 dimmed, 6 change position, 7 dark, 8 go to full shade,
     * 9 hide sensitive, 10 view resize, 11 group expansion changed, 12 heads-up appear, 13 heads-up
     * disappear). Types that move rows animate their place (y, with the overshoot and bounce curves
     * for 0 and 12), those that show or hide rows their alpha too; the others, which only restyle
     * a row (activation, dimming, dark, sensitive content), move nothing.
     */
    public static final class AnimationEvent {
        public static AnimationFilter[] filters = new AnimationFilter[14];
        public static long[] durations = {360, 360, 360, 360, 220, 220, 360, 360, 448, 360, 360, 360, 550, 300};

        static {
            for (int i = 0; i < filters.length; i++) filters[i] = new AnimationFilter();
            for (int i : new int[] {0, 1, 6, 11, 12, 13}) filters[i].animatePositions();
            for (int i : new int[] {2, 3, 8, 10}) {
                filters[i].animateY = true;
                filters[i].animateHeight = true;
            }
        }

        public final View changingView;
        public final int animationType;
        public final AnimationFilter filter;
        public final long length;

        public AnimationEvent(int animationType, View changingView) {
            this.animationType = animationType;
            this.changingView = changingView;
            this.filter = filters[animationType];
            this.length = durations[animationType];
        }
    }

    public final StackAmbientState ambientState;
    public final StackScrollAlgorithm scrollAlgorithm;
    public final StackAnimationBase stateAnimator;
    public final ArrayList<AnimationEvent> animationEvents = new ArrayList<>();
    public final ArrayList<ExpansionListener> expansionListeners = new ArrayList<>();
    private final ArrayList<View> addedViews = new ArrayList<>();
    public final Rect clipRect = new Rect();
    public boolean animationRunning, userExpanding, animatingExpansion, scrollable, needsAnimation, needsUpdate;
    public boolean interpolateAppear = true, isExpanded, qsExpanded, reinflationEnabled = true, shelfOnly;
    public boolean headsUpGoingAwayAnimationsAllowed = true;
    public int maxLayoutHeight, paddingBetweenElements, increasedPaddingBetweenElements, contentHeight, topPadding;
    public int currentStackHeight, scrollY, intrinsicPadding, maxTopPadding, cornerRadius;
    public float expandedHeight, stackTranslation, qsExpansionFraction;
    public View qsContainer;
    public boolean expandAnimationDone;
    private float lastTouchY;
    private boolean beingDragged;
    private final Runnable updateChildrenRunnable = () -> {
        if (needsUpdate) updateChildren();
    };

    public NotificationStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        paddingBetweenElements = (int) (8 * density);
        increasedPaddingBetweenElements = (int) (16 * density);
        cornerRadius = PanelSettings.cornerRadius;
        ambientState = createAmbientState();
        scrollAlgorithm = createScrollAlgorithm();
        stateAnimator = createStateController();
    }

    public StackAmbientState createAmbientState() {
        return new StackAmbientState();
    }

    public StackScrollAlgorithm createScrollAlgorithm() {
        return new StackScrollAlgorithm();
    }

    public StackAnimationBase createStateController() {
        return new StackAnimationBase(this);
    }

    public boolean isAnimating() {
        return animationRunning;
    }

    public int getLayoutHeight() {
        return Math.min(maxLayoutHeight, currentStackHeight);
    }

    public int getScrollRange() {
        return Math.max(0, contentHeight - maxLayoutHeight);
    }

    public int getImeInset() {
        WindowInsets insets = getRootWindowInsets();
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.ime()).bottom;
    }

    public void updateContentHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExpandableView && !shouldSkipChild(child)) {
                if (height != 0) height += paddingBetweenElements;
                height += ((ExpandableView) child).getIntrinsicHeight();
            }
        }
        contentHeight = topPadding + height;
        scrollable = getScrollRange() > 0;
        onContentHeightChanged();
        ambientState.contentHeight = contentHeight;
    }

    /** Keeps the scroll position inside the new range and re-places the rows. */
    public void onContentHeightChanged() {
        scrollY = Math.max(0, Math.min(scrollY, getScrollRange()));
        requestChildrenUpdate();
    }

    /** Whether clear-all may show; the stack tells it whenever its rows change. */
    public void setPanelTracking(boolean tracking) {
    }

    /** True while a row the user can clear is in the stack. */
    public boolean hasClearableRows() {
        for (int i = 0; i < getChildCount(); i++) {
            if (SwipeGuard.canChildBeDismissed(getChildAt(i))) return true;
        }
        return false;
    }

    public boolean shouldSkipChild(View child) {
        return child.getVisibility() == GONE
                || (child instanceof ExpandableView && ((ExpandableView) child).isBeingRemoved());
    }

    public void requestChildrenUpdate() {
        needsUpdate = true;
        requestLayoutUpdate();
    }

    /** Re-places the rows on the next frame (several requests in one frame run once). */
    public void requestLayoutUpdate() {
        removeCallbacks(updateChildrenRunnable);
        postOnAnimation(updateChildrenRunnable);
    }

    public void updateChildren() {
        needsUpdate = false;
        ambientState.scrollY = scrollY;
        ambientState.topPadding = topPadding;
        ambientState.layoutHeight = getLayoutHeight();
        scrollAlgorithm.updateViewStates(this);
        applyPendingEvents();
        if (needsAnimation || !animationEvents.isEmpty()) {
            stateAnimator.startAnimations(animationEvents);
            animationEvents.clear();
            needsAnimation = false;
        } else {
            stateAnimator.applyStates();
        }
        animationRunning = stateAnimator.isRunning();
    }

    public void applyPendingEvents() {
        for (View view : addedViews) animationEvents.add(new AnimationEvent(EVENT_ADD, view));
        addedViews.clear();
    }

    public void setExpandedHeight(float height) {
        expandedHeight = height;
        setIsExpanded(height > 0);
        currentStackHeight = (int) height;
        requestChildrenUpdate();
        for (ExpansionListener listener : expansionListeners) listener.onExpansionChanged(height, 1f);
    }

    public void setIsExpanded(boolean expanded) {
        if (expanded != isExpanded) {
            isExpanded = expanded;
            requestChildrenUpdate();
        }
    }

    public float getMinExpansionHeight() {
        return 0;
    }

    public void setRequestedClipBounds(Rect clipBounds) {
        setClipBounds(clipBounds);
    }

    /** The expanded height from which the rows stop sliding in: the first row fully shown. */
    public float getAppearEndPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExpandableView && !shouldSkipChild(child)) {
                return topPadding + ((ExpandableView) child).getMinHeight();
            }
        }
        return topPadding;
    }

    public float getAppearStartPosition() {
        return getMinExpansionHeight();
    }

    public float getExpandTranslationStart() {
        return -topPadding;
    }

    public void onStackHeightChanged() {
        ambientState.layoutHeight = getLayoutHeight();
    }

    public void setStackTranslation(float translation) {
        if (translation != stackTranslation) {
            stackTranslation = translation;
            ambientState.stackTranslation = translation;
            requestChildrenUpdate();
        }
    }

    /** The quick-settings area above the stack; set whenever the panel reinflates it. */
    public void setQsContainer(View qsContainer) {
        this.qsContainer = qsContainer;
    }

    /** The top padding with quick settings fully expanded: the rows then start below them. */
    public void setMaxTopPadding(int maxTopPadding) {
        this.maxTopPadding = maxTopPadding;
        updateTopPadding();
    }

    public void setQsExpansionFraction(float fraction) {
        qsExpansionFraction = fraction;
        updateTopPadding();
    }

    /** While quick settings are expanded a drag moves them, not the rows. */
    public void setQsExpanded(boolean qsExpanded) {
        this.qsExpanded = qsExpanded;
    }

    public void setShouldShowShelfOnly(boolean shelfOnly) {
        this.shelfOnly = shelfOnly;
    }

    /** The height of what sits above the rows at rest (the collapsed header). */
    public void setIntrinsicPadding(int intrinsicPadding) {
        this.intrinsicPadding = intrinsicPadding;
        updateTopPadding();
    }

    /** The rows start below the header, and move down to maxTopPadding as quick settings expand. */
    public void updateTopPadding() {
        int padding = intrinsicPadding + (int) (qsExpansionFraction * Math.max(0, maxTopPadding - intrinsicPadding));
        if (padding != topPadding) {
            topPadding = padding;
            updateContentHeight();
        }
    }

    public void setHeadsUpGoingAwayAnimationsAllowed(boolean allowed) {
        headsUpGoingAwayAnimationsAllowed = allowed;
    }

    public void setReinflationEnabled(boolean enabled) {
        reinflationEnabled = enabled;
    }

    /** A row was pinned as heads-up or unpinned: the rows are placed again. */
    @Override
    public void onConfigChanged(NotificationEntry entry, boolean isHeadsUp) {
        requestChildrenUpdate();
    }

    @Override
    public void onVisibilityChanged(boolean hasPinned) {
        requestChildrenUpdate();
    }

    /** Rebuilds the rows' backgrounds after the notification colours changed. */
    public void refreshColors() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof StackChild) ((StackChild) getChildAt(i)).refreshBackground();
        }
    }

    /** Measures and places the rows again after the layout settings changed. */
    public void refreshLayout() {
        requestLayout();
        requestChildrenUpdate();
    }

    /** Called once no row springs back any more: the content height is settled again. */
    public void updateBottomPadding() {
        updateContentHeight();
    }

    /** True for a row that is gone or placed outside the shown part of the stack. */
    public boolean isRowGone(View child) {
        if (shouldSkipChild(child)) return true;
        float top = child instanceof ExpandableView ? ((ExpandableView) child).getViewState().yTranslation : child.getTranslationY();
        return top >= getLayoutHeight() || top + child.getHeight() <= 0;
    }

    /** True below the last row, where a drag moves the panel instead of the rows. */
    public boolean isInDragZone(float y) {
        return y >= contentHeight - scrollY + stackTranslation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        maxLayoutHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, child.getMeasuredHeight());
        }
        updateContentHeight();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        addedViews.add(child);
        if (child instanceof StackChild) ((StackChild) child).refreshBackground();
        if (isExpanded) needsAnimation = true;
        setPanelTracking(hasClearableRows());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        addedViews.remove(child);
        updateContentHeight();
        setPanelTracking(hasClearableRows());
    }

    /** True while the user drags the rows to scroll them. */
    public boolean isBeingDragged() {
        return beingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) lastTouchY = ev.getY();
        beingDragged = ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollable && !qsExpanded
                && Math.abs(ev.getY() - lastTouchY) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return beingDragged;
    }

    /** Drags scroll the rows within the scroll range. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (qsExpanded) {
            beingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                return scrollable;
            case MotionEvent.ACTION_MOVE:
                beingDragged = true;
                int newScrollY = Math.max(0, Math.min(getScrollRange(), scrollY + (int) (lastTouchY - ev.getY())));
                lastTouchY = ev.getY();
                if (newScrollY != scrollY) {
                    scrollY = newScrollY;
                    requestChildrenUpdate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
        }
        return scrollable;
    }
}
