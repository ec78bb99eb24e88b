package com.welvelia.shades.stack;

import android.view.animation.Interpolator;

/**
 * A part's own way of moving between a row's views (registered under its key in ViewAnimator). The
 * defaults leave the move to ViewAnimator, with the interpolators and start given here.
 */
public abstract class CustomTransformation {
    /** Moves ownState into other's view; false leaves it to ViewAnimator. */
    public boolean transformTo(ViewTransformationState ownState, RowWrapper other, float amount) {
        return false;
    }

    /** Moves ownState in from other's view; false leaves it to ViewAnimator. */
    public boolean transformFrom(ViewTransformationState ownState, RowWrapper other, float amount) {
        return false;
    }

    /** The interpolator of a property (1 x, 16 y) moving from (true) or to the other view; null for the default. */
    public Interpolator getInterpolator(int property, boolean from) {
        return null;
    }

    /** True when it has set ownState's start values itself. */
    public boolean handleTransform(ViewTransformationState ownState, ViewTransformationState otherState) {
        return false;
    }

    /** True to keep ownState at its start translation instead of moving onto otherState. */
    public boolean keepStartTranslation(ViewTransformationState ownState, ViewTransformationState otherState) {
        return false;
    }
}
