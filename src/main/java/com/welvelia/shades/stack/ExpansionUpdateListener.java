/*
 * Forwards each animated frame value to ExpansionAnimator.applyFraction, but only when a fixed
 * input value passes a threshold test and the owner is not already at its target.
 */
package com.welvelia.shades.stack;

import android.animation.ValueAnimator;

public final class ExpansionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpansionAnimator owner;
    public final float value;
    public final boolean reverse;
    public final float threshold;

    public ExpansionUpdateListener(ExpansionAnimator owner, float value, boolean reverse, float threshold) {
        this.owner = owner;
        this.value = value;
        this.reverse = reverse;
        this.threshold = threshold;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float abs = Math.abs(value);
        // Not reversed, the magnitude must be within threshold; reversed, the signed value must
        // be. With threshold 3 and value -5, a forward run is skipped and a reverse run applies.
        if ((reverse || abs <= threshold)
                && (!reverse || value <= threshold)) {
            if (!this.owner.atTarget) {
                this.owner.applyFraction((Float) animation.getAnimatedValue());
            }
        }
    }
}
