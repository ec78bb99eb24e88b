/*
 * Keeps a vertical stack of notification rows in a panel: it builds, groups, orders and sorts
 * them, sizes and scales the stack as the panel opens, and splits touches between scrolling and
 * sideways swipes. addEntry and removeEntry keep the rows map and the group summaries in step with
 * the views. updateOrder and updateSections then rearrange the top-level children, with silent
 * rows moved last. setExpandedHeight and updateContentHeight turn the panel's expansion and the
 * rows' heights into the clip, scale, alpha, translation and scroll range. The static block adds
 * animation event types 14 to 16, which applyPendingEvents queues from the pending-view lists and
 * rowsWithTags and then clears.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.animation.TouchDispatchListener;
import app.animation.interp.AnimationConfig;
import app.animation.state.NotificationEntry;
import app.panel.NotificationController;
import app.panel.NotificationRemovalTask;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.NotificationPanelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import menu.MenuRow;

public class NotificationStackScrollLayout extends NotificationStackLayout {

    /**
     * Views waiting for an add event (14), a remove event (15) and an index event (16);
     * applyPendingEvents turns each entry into one event and then empties the list.
     */
    public final ArrayList<View> pendingRemoveViews = new ArrayList<>();
    public final ArrayList<View> pendingAddViews = new ArrayList<>();
    public final ArrayList<View> rowsWithTags = new ArrayList<>();
    /**
     * Set to true by collectChildRows; while true, setExpandedTranslation keeps the offset at the
     * plain translation and does not touch the ambient state's translationOffset.
     */
    public boolean ambientOnly;
    public NotificationPanelView panelView;
    /**
     * Added to both contentHeight and currentStackHeight, so the stack grows by it; written by
     * setExpandedTranslation.
     */
    public int ambientOffset;
    /**
     * Added to the scroll range on top of the content overflow; it is read only in getScrollRange.
     */
    public int extraBottomRange;
    public boolean dismissAllInProgress;
    /** The row being touched, and the menu behind it. */
    public View translatingParentView;
    /**
     * Cast to ExpansionAnimator wherever it is used, so whatever is stored here must be one;
     * onSwipeReset closes it and sets it back to null.
     */
    public MenuRow currentMenuRow;
    public boolean translationUpdatesDisabled;
    /** Hears a row's drag: the menu behind it follows. */
    public final TranslationListener translationListener = translation -> {
        // While no menu row is set, a drag update is dropped.
        if (currentMenuRow != null) ((ExpansionAnimator) currentMenuRow).onTranslationUpdate(translation);
    };

    public interface TranslationListener {
        void onTranslationChanged(float translation);
    }
    /** The rows by notification key. */
    public final HashMap<String, ExpandableNotificationRow> rows = new HashMap<>();
    public final SectionManager sectionManager = new SectionManager();
    public final GroupManager groupManager = new GroupManager();
    /**
     * Built in the constructor with this stack, so both touch handlers can hand events to it from
     * the start.
     */
    public final NotificationSwipeHelper swipeHelper;
    public final int[] tempLocation = new int[2];

    public NotificationStackScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        swipeHelper = new NotificationSwipeHelper(context, this);
    }

    /**
     * ambientState is made by createAmbientState as an AmbientState, which is why this cast holds.
     */
    private AmbientState getAmbientState() {
        return (AmbientState) ambientState;
    }

    @Override
    public final boolean isAnimating() {
        return animationRunning;
    }


    @Override
    public int getLayoutHeight() {
        // While the user drags the panel open or the expansion animates, the base height is used;
        // at any other time the stack lays out at its full maximum.
        if (userExpanding || animatingExpansion) {
            return super.getLayoutHeight();
        }
        return maxLayoutHeight;
    }


    @Override
    public int getScrollRange() {
        // Overflow of the content past the layout, plus the extra range. For example, content
        // 1500, max layout 1000 and extra 100 give 600.
        int scrollRange = Math.max(0, contentHeight - maxLayoutHeight + extraBottomRange);
        int imeInset = getImeInset();
        // The IME inset is added, but only as far as the content overflows the part of the view
        // above the IME. In the example above, with view height 1000 and inset 300, the overflow
        // is 1500 - 700 = 800, so the full 300 is added and the range becomes 900.
        scrollRange += Math.min(imeInset, Math.max(0, contentHeight - (getHeight() - imeInset)));
        return scrollRange;
    }

    @Override
    public final void updateContentHeight() {
        float lastPadding = paddingBetweenElements;
        float lastIncrease = 0;
        int spacing, nextPadding;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableView expandableView = (ExpandableView) getChildAt(i);
            if (expandableView.getVisibility() != GONE && !expandableView.isBeingRemoved()) {
                float padding = expandableView.getIncreasedPaddingAmount();
                // A non-negative amount blends the gap above this child from the previous trailing
                // padding toward the increased padding, and blends its own trailing padding the
                // same way from the normal padding.
                if (padding >= 0) {
                    spacing = (int) ViewMath.lerp(lastPadding, increasedPaddingBetweenElements, padding);
                    nextPadding = (int) ViewMath.lerp(paddingBetweenElements, increasedPaddingBetweenElements, padding);
                } else {
                    // A negative amount shrinks the padding toward zero: at -1 the fraction is 0.
                    // If the row before had a positive increase, the gap above blends back up
                    // toward the increased padding.
                    int mid = (int) ViewMath.lerp(0, paddingBetweenElements, 1 + padding);
                    nextPadding = mid;
                    spacing = mid;
                    if (lastIncrease > 0) {
                        spacing = (int) ViewMath.lerp(mid, increasedPaddingBetweenElements, lastIncrease);
                    }
                }
                // This row's trailing padding becomes the starting point for the gap above the
                // next counted row.
                lastPadding = nextPadding;
                // The first counted row gets no gap above it, so n rows add n - 1 gaps.
                if (height != 0) height += spacing;
                height += expandableView.getIntrinsicHeight();
                lastIncrease = padding;
            }
        }
        contentHeight = topPadding + height + ambientOffset;
        // scrollable and focusability change only when the scroll range crosses zero, so a stack
        // that cannot scroll is not focusable.
        boolean statsChanged = (getScrollRange() > 0);
        if (statsChanged != scrollable) {
            scrollable = statsChanged;
            setFocusable(statsChanged);
        }
        onContentHeightChanged();
        ambientState.contentHeight = this.contentHeight;
    }


    @Override
    public final void setPanelTracking(boolean configurationChanged) {
        // panelView must already be set through setPanelView; the flag decides whether clear-all
        // is allowed before the panel updates its visibility.
        panelView.clearAllAllowed = configurationChanged;
        panelView.updateClearAllVisibility();
    }

    public final boolean isAppearing() {
        // The same condition under which getLayoutHeight defers to the base height.
        return userExpanding || animatingExpansion;
    }

    /**
     * Tags up to ten rows that shouldSkipChild lets through with their running index, top to
     * bottom, and queues them for event 16. Rows still left in rowsWithTags from an earlier call
     * count toward the ten, because the list is cleared only in applyPendingEvents. The method
     * also switches ambientOnly on and resets the ambient translation offset.
     */
    public final void collectChildRows() {
        ambientOnly = true;
        getAmbientState().translationOffset = 0;
        int childCount = getChildCount();
        int n = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ExpandableNotificationRow) {
                if (shouldSkipChild(childAt)) continue;
                // At most ten rows are tagged
                if (rowsWithTags.size() >= 10) break;
                childAt.setTag(R.id.view_index_tag, n);
                rowsWithTags.add(childAt);
                n++;
            }
        }
        // An animated children update is requested only when at least one row is tagged.
        if (!rowsWithTags.isEmpty()) {
            needsAnimation = true;
            requestChildrenUpdate();
        }
    }


    @Override
    public final StackAmbientState createAmbientState() {
        return new AmbientState(getContext());
    }

    public final void setExpandedTranslation(float expandedTranslation) {
        setTranslationY(expandedTranslation);
        // For example, a translation of 40 gives an ambientOffset of 40 when ambientOnly is set,
        // and 80, also handed to the ambient state, when it is not.
        int offset = ambientOffset = (int) expandedTranslation;
        if (!ambientOnly) {
            ambientOffset = offset * 2;
            getAmbientState().translationOffset = ambientOffset;
        }
        // The current expansion is applied again so that the stack height takes in the new offset,
        // and then the content height is recomputed for the same reason.
        setExpandedHeight(this.expandedHeight);
        updateContentHeight();
    }

    @Override
    public final StackScrollAlgorithm createScrollAlgorithm() {
        return new StackScrollAlgorithm();
    }


    @Override
    public final StackAnimationBase createStateController() {
        SpringStackAlgorithm stackStateAnimator = new SpringStackAlgorithm(this);
        // The animator starts with empty sets of dismissed and removed views.
        stackStateAnimator.dismissedViews = new HashSet<>();
        stackStateAnimator.removedViews = new HashSet<>();
        return stackStateAnimator;
    }

    @Override
    public void setExpandedHeight(float height) {
        this.expandedHeight = height;
        setIsExpanded(height > 0);
        float minExpansionHeight = this.getMinExpansionHeight();
        // Below the minimum expansion height, the stack is clipped to the requested height but
        // laid out as if it were at the minimum. For example, with a minimum of 200 and a height
        // of 120, the clip ends at 120 and 200 is used from here on.
        if (height < minExpansionHeight) {
            clipRect.left = 0;
            clipRect.right = getWidth();
            clipRect.top = 0;
            clipRect.bottom = (int) height;
            this.setRequestedClipBounds(clipRect);
            height = minExpansionHeight;
        } else {
            this.setRequestedClipBounds(null);
        }
        float endPosition = this.getAppearEndPosition();
        float startPosition = this.getAppearStartPosition();
        float translationY = 0;
        int bottomHeight;
        // The stack is still appearing while the height is below the appear end position; the
        // ambient state is told which case holds.
        boolean paddingChanged = height < endPosition;
        this.ambientState.appearing = paddingChanged;
        float appearFraction = 1f;
        // Once the stack has appeared, it scales from 0.92 to 1 and fades with the interpolation;
        // without interpolateAppear, or with an empty stack height, the interpolation stays 1. For
        // example, an interpolation of 0.75 gives a scale of 0.98 and an alpha of 0.75.
        if (!paddingChanged) {
            bottomHeight = (int) height;
            final int stackHeight = Math.min(contentHeight, this.getLayoutHeight());
            float interpolation = 1f;
            if (interpolateAppear && stackHeight != 0) {
                interpolation = AnimationConfig.decelerateCurve.getInterpolation(height / stackHeight);
            }
            float xPivot = getWidth() / 2;
            // Scaling pivots on the horizontal centre at the appear end position.
            int yPivot = (int) endPosition;
            // Skips NaN and infinite values
            if (interpolation >= -Float.MAX_VALUE && interpolation <= Float.MAX_VALUE) {
                float scale = 0.08f * interpolation + 0.92f;
                setPivotX(xPivot);
                setPivotY(yPivot);
                setScaleX(scale);
                setScaleY(scale);
                setAlpha(interpolation);
            }
        } else {
            float appearEndPosition = this.getAppearEndPosition();
            float appearStartPosition = this.getAppearStartPosition();
            // The share of the appear range covered so far. For example, with a start of 100, an
            // end of 300 and a height of 200, the fraction is 0.5, so the translation sits halfway
            // from the start translation to 0.
            appearFraction = (height - appearStartPosition) / (appearEndPosition - appearStartPosition);
            if (appearFraction >= 0) {
                translationY = ViewMath.lerp(this.getExpandTranslationStart(), 0, appearFraction);
            } else {
                // Below the start position, the fraction is negative; the stack keeps the start
                // translation and also moves by the shortfall. For example, a height of 60 against
                // a start of 100 adds -40.
                translationY = this.getExpandTranslationStart();
                float shrinkAmount = height - startPosition;
                translationY += shrinkAmount;
            }
            // The stack height excludes the translation, so that the translation plus the stack
            // height makes up the expanded height.
            bottomHeight = (int) (height - translationY);
            // Scale and alpha are reset only during a user drag or an expansion animation;
            // otherwise values left by the other branch stay.
            if (this.isAppearing()) {
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
            }
        }
        // When the height has changed, the stack height is updated and an update of the children
        // is requested.
        height = bottomHeight + ambientOffset;
        if (height != this.currentStackHeight) {
            this.currentStackHeight = (int) height;
            this.onStackHeightChanged();
            this.requestChildrenUpdate();
        }
        this.setStackTranslation(translationY);
        // Listeners get the unclamped expandedHeight; the fraction is 1 once the stack has
        // appeared, and can be negative below the start position.
        for (int i1 = 0; i1 < expansionListeners.size(); i1++) {
            expansionListeners.get(i1).onExpansionChanged(this.expandedHeight, appearFraction);
        }
    }


    /** Shows a posted notification: a new row on top, or the existing row updated. */
    public void addEntry(NotificationEntry entry) {
        ExpandableNotificationRow row = rows.get(entry.key);
        // A known key only rebinds and relayouts the existing row; its group place and section
        // stay as they were.
        if (row != null) {
            row.bind(entry);
            row.requestLayout();
            return;
        }
        row = new ExpandableNotificationRow(getContext(), null);
        row.bind(entry);
        rows.put(entry.key, row);
        // A group's children go under its summary, also those that came before it.
        ExpandableNotificationRow summary = groupManager.getGroupSummary(entry.sbn);
        // A summary never goes under another summary, even if a summary for its group is found.
        if (summary != null && !GroupManager.isGroupSummary(entry.sbn)) {
            summary.addChildNotification(row);
        } else {
            // New top-level rows go in at index 0, the top of the stack.
            addView(row, 0);
            if (GroupManager.isGroupSummary(entry.sbn)) {
                groupManager.summaries.put(entry.sbn.getGroupKey(), row);
                // Top-level rows of this group that came before their summary are moved under it.
                // The loop runs backwards so that removeView does not shift the rows it has not
                // reached yet.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child instanceof ExpandableNotificationRow && child != row
                            && groupManager.getGroupSummary(((ExpandableNotificationRow) child).statusBarNotification) == row
                            && !GroupManager.isGroupSummary(((ExpandableNotificationRow) child).statusBarNotification)) {
                        removeView(child);
                        row.addChildNotification((ExpandableNotificationRow) child);
                    }
                }
            }
        }
        // Rows were inserted at the top, so the silent rows are moved last again.
        updateSections();
        if (panelView != null) panelView.onRowAdded(row);
    }

    public void removeEntry(String key) {
        // An unknown key does nothing.
        ExpandableNotificationRow row = rows.remove(key);
        if (row != null) {
            ExpandableNotificationRow summary = groupManager.getGroupSummary(row.statusBarNotification);
            if (row.isChildInGroup()) {
                // A grouped child leaves only its summary; the top-level order is untouched.
                summary.removeChildNotification(row);
            } else {
                removeView(row);
                // Children that stay without their summary show on their own.
                if (summary == row) groupManager.summaries.remove(row.statusBarNotification.getGroupKey());
                // The children of a removed row go back to the top of the stack as standalone
                // rows. The loop runs over a copy because removeChildNotification may change
                // row.children.
                for (ExpandableNotificationRow child : new ArrayList<>(row.children)) {
                    row.removeChildNotification(child);
                    addView(child, 0);
                }
            }
            updateSections();
            if (panelView != null) panelView.onRowRemoved(row);
        }
    }

    /**
     * Moves the top-level rows into the order of entries (the silent section stays last), unless
     * tracker holds a row that would move; returns true then, with nothing moved.
     */
    public boolean updateOrder(List<NotificationEntry> entries, SuppressionTracker tracker) {
        // Only entries whose row sits directly in this stack count, in the order the entries are
        // given.
        ArrayList<ExpandableNotificationRow> order = new ArrayList<>();
        for (NotificationEntry entry : entries) {
            ExpandableNotificationRow row = rows.get(entry.key);
            if (row != null && row.getParent() == this) order.add(row);
        }
        // The same rows in their present child order. Every row in order is a child of the stack,
        // so both lists have the same length.
        ArrayList<ExpandableNotificationRow> current = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (order.contains(getChildAt(i))) current.add((ExpandableNotificationRow) getChildAt(i));
        }
        for (int i = 0; i < order.size(); i++) {
            // Returns true at the first differing position where shouldSkipRow is false for the
            // wanted row. Rows are moved only when nothing differs or shouldSkipRow accepts every
            // differing row.
            if (order.get(i) != current.get(i) && !tracker.shouldSkipRow(order.get(i))) return true;
        }
        for (int i = 0; i < order.size(); i++) {
            ExpandableNotificationRow row = order.get(i);
            if (indexOfChild(row) != i) {
                // Detaching and reattaching moves a row within the child list without the full
                // remove and add that removeView and addView perform.
                detachViewFromParent(row);
                attachViewToParent(row, i, row.getLayoutParams());
            }
        }
        updateSections();
        requestChildrenUpdate();
        return false;
    }

    /**
     * Moves the rows into their sections (alerting before silent) and, with sections on, puts the
     * silent section's header above its first row.
     */
    public void updateSections() {
        // The stack holds rows and at most one header, so anything else is the old header.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!(getChildAt(i) instanceof ExpandableNotificationRow)) removeViewAt(i);
        }
        // Rows with importance IMPORTANCE_LOW or lower count as silent; rows without an entry
        // count as alerting.
        ArrayList<ExpandableNotificationRow> silent = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExpandableNotificationRow && ((ExpandableNotificationRow) child).entry != null
                    && ((ExpandableNotificationRow) child).entry.importance <= NotificationManager.IMPORTANCE_LOW) {
                silent.add((ExpandableNotificationRow) child);
            }
        }
        // The section is set to 1 when there are silent rows and 0 otherwise, even when sections
        // are disabled.
        sectionManager.setCurrentSection(silent.isEmpty() ? 0 : 1);
        // With sections off or no silent rows, the order is left as it is and no header is added
        // back.
        if (!sectionManager.enabled || silent.isEmpty()) return;
        // Removing and re-adding each silent row appends it, so the silent rows end up last in
        // their relative order.
        for (ExpandableNotificationRow row : silent) {
            removeView(row);
            addView(row);
        }
        // The header is built once and reused on later calls.
        if (sectionManager.currentSectionHeader == null) {
            TextView title = new TextView(getContext());
            title.setText(R.string.notification_section_silent);
            ExpandableView header = new ExpandableView(getContext(), null);
            header.addView(title);
            sectionManager.currentSectionHeader = header;
        }
        // Inserted at the index of the first silent row, which pushes that row and the ones after
        // it down by one.
        addView(sectionManager.currentSectionHeader, indexOfChild(silent.get(0)));
        // The header is a plain title, not a card.
        sectionManager.currentSectionHeader.setBackground(null);
    }

    /** The row under a touch (rows are placed by their translation; hidden ones take none). */
    public ExpandableView findRowAt(float x, float y) {
        // Children are scanned from the last, so a later child wins where rows overlap. getY
        // includes the translation, and null means no row was hit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ExpandableView && child.getVisibility() == VISIBLE && !shouldSkipChild(child)
                    && y >= child.getY() && y < child.getY() + child.getHeight()) {
                return (ExpandableView) child;
            }
        }
        return null;
    }

    /** The stack as the heads-up touch helper sees it: where it is and which row a touch hits. */
    public final class HeadsUpTouchCallback implements HeadsUpTouchHelper.StackTouchCallback {
        public final NotificationStackScrollLayout stackController = NotificationStackScrollLayout.this;
    }

    /** A sideways swipe of a row began: the panel must not take the gesture over. */
    public void onSwipeStart(View row) {
        requestDisallowInterceptTouchEvent(true);
    }

    /** A row was swiped away: its notification is cancelled, which takes the row out. */
    public void onRowDismissed(View view) {
        ExpandableNotificationRow row = (ExpandableNotificationRow) view;
        // The row is marked before its notification is cancelled.
        row.dismissed = true;
        // A summary goes with its children.
        ArrayList<ExpandableNotificationRow> dismissed = new ArrayList<>(row.children);
        dismissed.add(row);
        // The panel's parent must be a NotificationController; the task runs here and now, on this
        // thread.
        new NotificationRemovalTask((NotificationController) panelView.getParent(), dismissed).run();
    }

    /** A row that was not swiped far enough went back: its menu closes. */
    public void onSwipeReset() {
        if (currentMenuRow != null) ((ExpansionAnimator) currentMenuRow).resetMenu();
        // Both references are cleared, so later drag updates no longer reach the closed menu.
        currentMenuRow = null;
        swipeHelper.exposedMenuView = null;
    }

    /** A menu item was tapped: the menu closes and its panel opens, as on a long press. */
    public void onMenuClicked(ExpandableNotificationRow row, ExpansionAnimator.RowProvider item) {
        // Any open menu is force-closed with animation before the long-press path runs with zero
        // coordinates.
        swipeHelper.resetExposedMenuView(true, true);
        ((TouchDispatchListener) swipeHelper.listener).onLongPress(row, 0, 0, item);
    }

    public void setDismissAllInProgress(boolean dismissAllInProgress) {
        this.dismissAllInProgress = dismissAllInProgress;
    }

    /** Clear-all: swipes the rows away one after another (each is cancelled as it goes), then runs endAction. */
    public void dismissAll(List<ExpandableNotificationRow> rows, DismissAllCallback endAction) {
        setDismissAllInProgress(true);
        Runnable end = new DismissAllEndRunnable(this, endAction);
        // An empty list ends at once; the loop below then does nothing.
        if (rows.isEmpty()) end.run();
        for (int i = 0; i < rows.size(); i++) {
            // Each row starts 60 later than the one before, so row i = 4 starts at 240; only the
            // last row carries the end action, which therefore runs when the final dismissal
            // finishes.
            swipeHelper.animateDismiss(rows.get(i), 0, i == rows.size() - 1 ? end : null, i * 60L, true, 200, true);
        }
    }

    /** Sideways drags on a row go to the swipe helper, vertical ones scroll the stack. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The swipe helper is asked first; when it intercepts, the scroller never sees the event.
        return swipeHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller handles the event only while no swipe is in progress, and the helper only
        // while the stack is not being dragged. The event counts as consumed if either takes it.
        boolean scrollerWantsIt = !swipeHelper.swiping && super.onTouchEvent(ev);
        return (!isBeingDragged() && swipeHelper.onTouchEvent(ev)) || scrollerWantsIt;
    }

    /** Swipes move a row along its translation X. */
    public static final class NotificationSwipeHelper extends SwipeDismissHelper {
        public NotificationSwipeHelper(Context context, NotificationStackScrollLayout stack) {
            super(context, stack);
        }

        /** The row left open on its menu, if any. */
        public View exposedMenuView;

        @Override
        public float getTranslation(View view) {
            // A row reports its own content translation rather than its view translationX.
            return view instanceof ExpandableNotificationRow ? ((ExpandableNotificationRow) view).getTranslation() : view.getTranslationX();
        }

        /** A row moves its card and content; the menu behind stays. */
        @Override
        public Animator createTranslationAnimator(View view, float newTranslation, ValueAnimator.AnimatorUpdateListener listener) {
            ValueAnimator animator;
            if (view instanceof ExpandableNotificationRow) {
                // A row is animated through setTranslation from its current translation; any other
                // view moves its TRANSLATION_X.
                animator = ValueAnimator.ofFloat(getTranslation(view), newTranslation);
                animator.addUpdateListener(a -> ((ExpandableNotificationRow) view).setTranslation((float) a.getAnimatedValue()));
            } else {
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, newTranslation);
            }
            // The caller's listener is added after the row's, so on each frame it runs after the
            // new translation is set.
            animator.addUpdateListener(listener);
            return animator;
        }

        /** Leaves the row open on its menu, moved by the menu's width. */
        public void snapOpen(View view, float target) {
            // The row is recorded before the animation starts, so resetExposedMenuView can find it
            // straight away.
            exposedMenuView = view;
            createTranslationAnimator(view, target, new InvalidateOnUpdateListener(this, view, false)).start();
        }

        /** Closes the menu left open on another row than the one touched (on any, when forced). */
        public void resetExposedMenuView(boolean animate, boolean force) {
            // Nothing happens when no menu is open, or, unless forced, when the open row is the
            // one being touched now.
            if (exposedMenuView == null || (!force && exposedMenuView == stack.translatingParentView)) return;
            // Only rows are stored as exposed, so the cast expects one.
            ExpandableNotificationRow row = (ExpandableNotificationRow) exposedMenuView;
            if (animate) {
                // With animation, the row springs back to 0; without it, the row jumps there.
                resetSwipe(row, 0, 0);
            } else {
                row.setTranslation(0);
            }
            row.menuRow.resetMenu();
            exposedMenuView = null;
        }

        /** Flings the row away: with the accelerating curve when the swipe was slow. */
        @Override
        public void animateFling(View view, float velocity, boolean useAccelerateCurve) {
            // No end action and no delay, unlike the staggered clear-all path.
            animateDismiss(view, velocity, null, 0, useAccelerateCurve, 0, false);
        }

        /** Springs a row that was not swiped far or fast enough back into place. */
        @Override
        public void resetSwipe(View view, float targetTranslation, float velocity) {
            createTranslationAnimator(view, targetTranslation, new InvalidateOnUpdateListener(this, view, false)).start();
        }
    }

    public void setExtraBottomRange(int extraBottomRange) {
        // The new value is only picked up on the next getScrollRange call; scrollable is not
        // recomputed here.
        this.extraBottomRange = extraBottomRange;
    }


    @Override
    public void setMaxTopPadding(int distanceToTopRoundness) {
        super.setMaxTopPadding(distanceToTopRoundness);
    }


    @Override
    public void setQsExpansionFraction(float v) {super.setQsExpansionFraction(v);}

    @Override
    public void setQsExpanded(boolean qsExpanded) {
        super.setQsExpanded(qsExpanded);
    }

    @Override
    public void setShouldShowShelfOnly(boolean shouldShowShelfOnly) {
    }


    @Override
    public void setIntrinsicPadding(int intrinsicPadding) {super.setIntrinsicPadding(intrinsicPadding);}

    public void setPanelView(NotificationPanelView cl) {
        // Must be set before setPanelTracking or onRowDismissed is called; addEntry and
        // removeEntry skip the panel while it is null.
        this.panelView = cl;
    }

    // Registers three extra animation event types (14, 15 and 16) with their filters and durations
    static {
        // Both arrays grow by three, so indices 14 to 16 are new slots only if each array held
        // exactly 14 entries before.
        int length = AnimationEvent.filters.length + 3;
        AnimationEvent.filters = Arrays.copyOf(AnimationEvent.filters, length);
        AnimationFilter addFilter = new AnimationFilter();
        // Add and remove events animate scale along X and Y.
        addFilter.animateProperties = true;
        addFilter.properties.add(View.SCALE_X);
        addFilter.properties.add(View.SCALE_Y);
        AnimationEvent.filters[14] = addFilter;
        AnimationFilter removeFilter = new AnimationFilter();
        removeFilter.animateProperties = true;
        removeFilter.properties.add(View.SCALE_X);
        removeFilter.properties.add(View.SCALE_Y);
        AnimationEvent.filters[15] = removeFilter;
        AnimationFilter tagFilter = new AnimationFilter();
        // The tag event animates the rows by their index.
        tagFilter.animateByIndex = true;
        AnimationEvent.filters[16] = tagFilter;

        AnimationEvent.durations = Arrays.copyOf(AnimationEvent.durations, length);
        AnimationEvent.durations[14] = 450;
        AnimationEvent.durations[15] = 450;
        AnimationEvent.durations[16] = 360;
    }


    @Override
    public final void applyPendingEvents() {
        // The base events are queued first, and then the three extra kinds follow in a fixed
        // order.
        super.applyPendingEvents();
        for (final View pendingAddView : pendingAddViews) {
            animationEvents.add(new AnimationEvent(14, pendingAddView));
        }
        for (final View pendingAddView : pendingRemoveViews) {
            animationEvents.add(new AnimationEvent(15, pendingAddView));
        }
        pendingAddViews.clear();
        pendingRemoveViews.clear();
        for (final View rowsWithTag : rowsWithTags) {
            animationEvents.add(new AnimationEvent(16, rowsWithTag));
        }
        // The lists are emptied, so each queued view gives one event per call; the index tags stay
        // on the views.
        rowsWithTags.clear();
    }
}
