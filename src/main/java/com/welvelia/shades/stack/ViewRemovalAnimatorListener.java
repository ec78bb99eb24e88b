/*
 * Finishes a swipe-dismiss animation for one view. On end it updates swipe progress, invalidates
 * the view's region and drops the view from the helper's pending dismissals. It then reports the
 * dismissal to the stack controller when that applies, runs the optional end runnable and clears
 * the view's layer type.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewRemovalAnimatorListener extends AnimatorListenerAdapter {
    public boolean wasCancelled;
    public final Runnable endRunnable;
    public final View view;
    public final SwipeDismissHelper swipeHelper;

    public ViewRemovalAnimatorListener(SwipeDismissHelper swipeHelper, View view, boolean z, DismissAllRunnable dismissAllRunnable) {
        this.swipeHelper = swipeHelper;
        this.view = view;
        this.endRunnable = dismissAllRunnable;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.wasCancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.swipeHelper.updateSwipeProgress(this.view);
        SwipeDismissHelper.invalidateRegion(this.view);
        this.swipeHelper.dismissPendingViews.remove(this.view);
        boolean removeFully = false;
        if (this.view instanceof ExpandableNotificationRow) {
            removeFully = ((ExpandableNotificationRow) this.view).removed;
        }
        // A cancelled animation still counts as a dismissal when the view is a row already marked
        // removed; any other view reports only when not cancelled.
        if (!this.wasCancelled || removeFully) {
            ((ShadeStackController) this.swipeHelper.callback).onChildDismissed(this.view);
        }
        if (!(this.endRunnable == null)) {
            this.endRunnable.run();
        }
        // The layer type is reset after the end runnable has run.
        this.view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
