/*
 * Finishes a dismiss animation. On end it reads the translation, redraws the view's ancestors and
 * removes the animator from the helper's running map. It reports the row dismissed unless the
 * animation was cancelled, then runs the end action.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SwipeAnimatorListener extends AnimatorListenerAdapter {

    public final SwipeDismissHelper helper;
    public final View view;
    public final Runnable endAction;
    public boolean cancelled;

    public SwipeAnimatorListener(SwipeDismissHelper helper, View view, boolean checkAnimating, Runnable endAction) {
        this.helper = helper;
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        helper.getTranslation(view);
        SwipeDismissHelper.invalidateParents(view);
        helper.runningAnimators.remove(view);
        boolean canDismiss = view instanceof ExpandableNotificationRow &&
                ((ExpandableNotificationRow) view).dismissed;
        // A cancelled animation still counts when the view is an ExpandableNotificationRow already
        // marked dismissed.
        if (!cancelled || canDismiss) {
            helper.stack.onRowDismissed(view);
        }
        if (endAction != null) {
            endAction.run();
        }
        // Drops the hardware layer that animateDismiss enabled before starting.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
