package com.welvelia.shades.stack;

/**
 * A view of a row's content (collapsed or expanded) that can turn into another one: its parts move
 * into the other's places while it fades out, or come from them while it fades in.
 */
public interface RowWrapper {
    /** Animates into other, then runs callback. */
    void startAnimation(RowWrapper other, Runnable callback);

    /** Animates in from other. */
    void fadeIn(RowWrapper other);

    /** Sets the transformation into other to amount (0 to 1). */
    void setOffset(float amount, RowWrapper other);

    /** Sets the transformation in from other to amount (0 to 1). */
    void setOffsetRelative(float amount, RowWrapper other);

    /** The state of the part under key (see ViewAnimator), or null; recycle it after use. */
    ViewTransformationState getViewState(int key);

    void setVisible(boolean visible);
}
