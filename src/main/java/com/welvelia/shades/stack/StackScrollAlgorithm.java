package com.welvelia.shades.stack;

import android.view.View;

import app.ui.DisplayUtils;
import com.welvelia.micontrolcenter.R;

/**
 * Places the rows of a stack one below the other from its top padding, shifted by the scroll
 * position and the stack translation, and hides the rows that start below the stack's height.
 * While the stack is collapsed, pinned (heads-up) rows show at its top, below the status bar.
 */
public class StackScrollAlgorithm {

    public void updateViewStates(NotificationStackLayout stack) {
        StackAmbientState state = stack.ambientState;
        float y = state.topPadding + state.stackTranslation - state.scrollY;
        if (state instanceof AmbientState) y += ((AmbientState) state).translationOffset;
        // Rows scrolled above this are cut off where they pass under the header.
        float top = y + state.scrollY;
        boolean first = true;
        // The gaps between the rows, as the stack's content height counts them.
        float lastPadding = stack.paddingBetweenElements, lastIncrease = 0;
        for (int i = 0; i < stack.getChildCount(); i++) {
            View child = stack.getChildAt(i);
            if (!(child instanceof ExpandableView) || stack.shouldSkipChild(child)) continue;
            ExpandableView view = (ExpandableView) child;
            ExpandableViewState viewState = view.getViewState();
            if (!stack.isExpanded && view instanceof ExpandableNotificationRow && ((ExpandableNotificationRow) view).isPinned) {
                viewState.yTranslation = DisplayUtils.getStatusBarHeight(stack.getContext())
                        + stack.getResources().getDimensionPixelSize(R.dimen.heads_up_status_bar_padding);
                viewState.height = view.getIntrinsicHeight();
                viewState.alpha = 1f;
                viewState.hidden = false;
                viewState.flags = 1;
                viewState.clipTopAmount = 0;
                continue;
            }
            float amount = view.getIncreasedPaddingAmount();
            int gap, nextPadding;
            if (amount >= 0) {
                gap = (int) ViewMath.lerp(lastPadding, stack.increasedPaddingBetweenElements, amount);
                nextPadding = (int) ViewMath.lerp(stack.paddingBetweenElements, stack.increasedPaddingBetweenElements, amount);
            } else {
                gap = nextPadding = (int) ViewMath.lerp(0, stack.paddingBetweenElements, 1 + amount);
                if (lastIncrease > 0) gap = (int) ViewMath.lerp(nextPadding, stack.increasedPaddingBetweenElements, lastIncrease);
            }
            lastPadding = nextPadding;
            lastIncrease = amount;
            if (!first) y += gap;
            first = false;
            viewState.yTranslation = y;
            viewState.height = view.getIntrinsicHeight();
            viewState.alpha = 1f;
            // In the closed stack only pinned rows show.
            viewState.hidden = y >= stack.currentStackHeight || !stack.isExpanded;
            viewState.flags = viewState.hidden ? 0 : 4;
            viewState.clipTopAmount = (int) Math.max(0, Math.min(viewState.height, top - y));
            y += viewState.height;
        }
    }
}
