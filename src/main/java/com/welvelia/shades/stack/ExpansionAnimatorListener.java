/*
 * Tracks an ExpansionAnimator's run state through animator callbacks, setting its animating flag
 * on start and clearing it on end.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExpansionAnimatorListener extends AnimatorListenerAdapter {
    public final ExpansionAnimator owner;

    public ExpansionAnimatorListener(ExpansionAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancelling snaps the expansion back to fraction 0; Android then also calls
        // onAnimationEnd, which updates the flags.
        owner.applyFraction(0.0F);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ExpansionAnimator expansionAnimator = this.owner;
        expansionAnimator.animating = false;
        // atTarget is true only when the final fraction is exactly 1, so an end at 0 after a
        // cancel leaves it false.
        expansionAnimator.atTarget = (expansionAnimator.fraction == 1.0F);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        owner.animating = true;
    }
}
