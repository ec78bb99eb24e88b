package com.welvelia.shades.stack;

import android.view.View;

/**
 * Where the scroll algorithm wants a row: its translation, height and alpha.
 */
public final class ExpandableViewState {
    public float yTranslation;
    public int height;
    public float alpha = 1f;
    public boolean hidden;
    /** Where the row is: 1 pinned as heads-up at the top, 4 in the shown part of the stack, 0 elsewhere. */
    public int flags;
    /** How much of its top is cut off under the header. */
    public int clipTopAmount;

    public void applyToView(View view) {
        view.setTranslationY(yTranslation);
        view.setAlpha(alpha);
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        if (view instanceof ExpandableView) {
            ((ExpandableView) view).setActualHeight(height);
            ((ExpandableView) view).setClipTopAmount(clipTopAmount);
        }
    }

    /** Puts the view back at this state, dropping any scale left by an animation. */
    public void reset(View view) {
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        applyToView(view);
    }
}
