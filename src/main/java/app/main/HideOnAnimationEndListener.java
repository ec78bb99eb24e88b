/*
 * Sets the target view to GONE when the observed animation ends, so it keeps its layout space
 * until the animation finishes.
 */
package app.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    public final View targetView;

    public HideOnAnimationEndListener(final View targetView) {
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Also runs after a cancelled animation, because Android calls onAnimationEnd after
        // onAnimationCancel.
        this.targetView.setVisibility(View.GONE);
    }
}
