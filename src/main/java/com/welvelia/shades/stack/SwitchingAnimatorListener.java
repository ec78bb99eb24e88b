package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelia.micontrolcenter.R;

import java.util.ArrayList;

/**
 * Animator listener shared by two kinds of targets; {@code kind} tells which one {@code target} is.
 */
public final class SwitchingAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public SwitchingAnimatorListener(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 clears the three top-inset animator tags on the view once its animation ends. Other
     * kinds call a on each listener of the target.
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
                i8.d_2 transition = (i8.d_2) target;
                // Iterates over a copy, so listeners added or removed during a callback do not
                // change this pass.
                ArrayList listeners = new ArrayList<>(transition.f);
                int numListeners = listeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    i8.c_2 listener = (i8.c_2) listeners.get(i);
                    listener.a(transition);
                }
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

        // Only kind 1 reacts to the start; every other kind keeps the adapter's default behaviour.
        switch (kind) {
            case 1:
                i8.d_2 transition = (i8.d_2) target;
                ArrayList listeners = new ArrayList<>(transition.f);
                int numListeners = listeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    i8.c_2 listener = (i8.c_2) listeners.get(i);
                    listener.b(transition);
                }
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
