package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.ArrayMap;
import android.view.View;

import app.ui.ViewAnimUtils;

/**
 * Moves the parts of a row's view (each registered under a key shared by the row's views) into the
 * places of the same parts in another view of the row, fading the parts the other has not.
 */
public class ViewAnimator implements ViewTransformationState.Callback {
    public final ArrayMap<Integer, View> transformedViews = new ArrayMap<>();
    public final ArrayMap<Integer, CustomTransformation> customTransformations = new ArrayMap<>();
    public ValueAnimator animation;

    public void addTransformedView(int key, View view) {
        transformedViews.put(key, view);
    }

    /** The state of the part under key, or null when it has none or the part is gone. */
    public ViewTransformationState getCurrentState(int key) {
        View view = transformedViews.get(key);
        return view != null && view.getVisibility() != View.GONE ? ViewTransformationState.obtain(view, this) : null;
    }

    /** Animates into other's view, then hides the parts and runs endRunnable. */
    public void transformTo(RowWrapper other, Runnable endRunnable) {
        animate(other, false, endRunnable);
    }

    /** Animates in from other's view. */
    public void transformFrom(RowWrapper other) {
        animate(other, true, null);
    }

    private void animate(RowWrapper other, boolean from, Runnable endRunnable) {
        if (animation != null) animation.cancel();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(a -> {
            if (from) transformFrom(a.getAnimatedFraction(), other);
            else transformTo(a.getAnimatedFraction(), other);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animation == a) animation = null;
                if (cancelled) return;
                if (endRunnable != null) endRunnable.run();
                setVisible(from);
            }
        });
        animator.setInterpolator(StackInterpolators.LINEAR);
        animator.setDuration(360);
        animation = animator;
        animator.start();
    }

    /** Sets the move into other's view to amount: shared parts move onto theirs, the rest fade out. */
    public void transformTo(float amount, RowWrapper other) {
        for (int i = 0; i < transformedViews.size(); i++) {
            int key = transformedViews.keyAt(i);
            ViewTransformationState ownState = getCurrentState(key);
            if (ownState == null) continue;
            CustomTransformation custom = customTransformations.get(key);
            if (custom == null || !custom.transformTo(ownState, other, amount)) {
                ViewTransformationState otherState = other.getViewState(key);
                if (otherState == null) {
                    ownState.applyAlpha(amount, other);
                } else {
                    if (custom == null) {
                        ownState.animateHideTo(otherState, amount);
                    } else {
                        ViewAnimUtils.fadeOut(ownState.view, amount, true);
                        ownState.applyTransformation(otherState, 17, custom, amount);
                    }
                    otherState.recycle();
                }
            }
            ownState.recycle();
        }
    }

    /** Sets the move in from other's view to amount: shared parts come from theirs, the rest fade in. */
    public void transformFrom(float amount, RowWrapper other) {
        for (int i = 0; i < transformedViews.size(); i++) {
            int key = transformedViews.keyAt(i);
            ViewTransformationState ownState = getCurrentState(key);
            if (ownState == null) continue;
            CustomTransformation custom = customTransformations.get(key);
            if (custom == null || !custom.transformFrom(ownState, other, amount)) {
                ViewTransformationState otherState = other.getViewState(key);
                if (otherState == null) {
                    ownState.applyAlphaUpdate(amount, other);
                } else {
                    if (custom == null) {
                        ownState.animateTo(otherState, amount);
                    } else {
                        ViewAnimUtils.fadeIn(ownState.view, amount, true);
                        ownState.animateTransformation(otherState, 17, custom, amount);
                    }
                    otherState.recycle();
                }
            }
            ownState.recycle();
        }
    }

    /** Shows or hides every part at once, ending a running animation. */
    public void setVisible(boolean visible) {
        if (animation != null) animation.cancel();
        for (int i = 0; i < transformedViews.size(); i++) {
            ViewTransformationState state = getCurrentState(transformedViews.keyAt(i));
            if (state != null) {
                state.setVisibleAnimated(visible, false);
                state.recycle();
            }
        }
    }
}
