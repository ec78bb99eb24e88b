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
        boolean first = true;
        for (int i = 0; i < stack.getChildCount(); i++) {
            View child = stack.getChildAt(i);
            if (!(child instanceof ExpandableView) || stack.shouldSkipChild(child)) continue;
            ExpandableView view = (ExpandableView) child;
            ExpandableViewState viewState = view.getViewState();
            if (!stack.isExpanded && view instanceof ExpandableNotificationRow && ((ExpandableNotificationRow) view).isPinned) {
                viewState.yTranslation = Math.max(state.topPadding, DisplayUtils.getStatusBarHeight(stack.getContext())
                        + stack.getResources().getDimensionPixelSize(R.dimen.heads_up_status_bar_padding));
                viewState.height = view.getIntrinsicHeight();
                viewState.alpha = 1f;
                viewState.hidden = false;
                continue;
            }
            if (!first) y += stack.paddingBetweenElements;
            first = false;
            viewState.yTranslation = y;
            viewState.height = view.getIntrinsicHeight();
            viewState.alpha = 1f;
            viewState.hidden = y >= stack.currentStackHeight;
            y += viewState.height;
        }
    }
}
