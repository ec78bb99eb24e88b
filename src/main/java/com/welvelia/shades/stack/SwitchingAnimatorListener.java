package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelia.micontrolcenter.R;


/**
 * Animator listener whose {@code kind} tells what {@code target} is: 0 a stack row whose top inset
 * (the part clipped under the header) animated.
 */
public final class SwitchingAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public SwitchingAnimatorListener(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 clears the three top-inset animator tags on the view once its animation ends.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                ExpandableView expandableView = (ExpandableView) target;
                expandableView.setTag(R.id.top_inset_animator_tag, null);
                expandableView.setTag(R.id.top_inset_animator_start_value_tag, null);
                expandableView.setTag(R.id.top_inset_animator_end_value_tag, null);
                return;
            default:
                return;
        }
    }
}
