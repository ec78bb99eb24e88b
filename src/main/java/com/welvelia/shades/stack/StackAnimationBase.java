package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.welvelia.micontrolcenter.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Moves the stack's rows to the states the scroll algorithm computed: at once, or animated for the
 * properties that the pending events' filters name.
 */
public class StackAnimationBase {
    public final NotificationStackLayout stack;
    /** Rows whose translation overshoots (added) or bounces (heads-up) in this batch. */
    public final HashSet<View> bounceViews = new HashSet<>();
    public final HashSet<View> overshootViews = new HashSet<>();
    final HashSet<View> animatingViews = new HashSet<>();

    public StackAnimationBase(NotificationStackLayout stack) {
        this.stack = stack;
    }

    public void applyChanges(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        for (NotificationStackLayout.AnimationEvent event : pendingAnimations) {
            if (event.animationType == NotificationStackLayout.EVENT_ADD) overshootViews.add(event.changingView);
            if (event.animationType == NotificationStackLayout.EVENT_HEADS_UP_APPEAR) bounceViews.add(event.changingView);
        }
    }

    public void clearPending(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        bounceViews.clear();
        overshootViews.clear();
    }

    public boolean canAnimateView(ExpandableView view, AnimationFilter flags) {
        return view.getVisibility() == View.VISIBLE && stack.isShown();
    }

    public boolean isViewAnimating(ExpandableView view, AnimationFilter flags) {
        return animatingViews.contains(view);
    }

    public Interpolator getInterpolator(Property property, View view) {
        return null;
    }

    public boolean isSpringResetInProgress() {
        return false;
    }

    public boolean isRunning() {
        return !animatingViews.isEmpty() || isSpringResetInProgress();
    }

    /** Puts every row that is not animating at its state. */
    public void applyStates() {
        for (int i = 0; i < stack.getChildCount(); i++) {
            View child = stack.getChildAt(i);
            if (child instanceof ExpandableView && !isViewAnimating((ExpandableView) child, null)) {
                ((ExpandableView) child).getViewState().applyToView(child);
            }
        }
    }

    public void startAnimations(ArrayList<NotificationStackLayout.AnimationEvent> events) {
        AnimationFilter filter = new AnimationFilter();
        long duration = 0;
        HashSet<View> changing = new HashSet<>();
        for (NotificationStackLayout.AnimationEvent event : events) {
            filter.combineFilter(event.filter);
            duration = Math.max(duration, event.length);
            changing.add(event.changingView);
        }
        applyChanges(events);
        for (int i = 0; i < stack.getChildCount(); i++) {
            View child = stack.getChildAt(i);
            if (!(child instanceof ExpandableView)) continue;
            ExpandableView view = (ExpandableView) child;
            ExpandableViewState state = view.getViewState();
            // A row springing back through Folme keeps its translation.
            boolean springing = view.getTag(R.id.folme_spring_reset) != null;
            if (canAnimateView(view, filter)) {
                if (filter.animateY && !springing) animate(view, View.TRANSLATION_Y, state.yTranslation, duration);
                if (filter.animateAlpha) animate(view, View.ALPHA, state.alpha, duration);
                view.setActualHeight(state.height);
                view.setVisibility(state.hidden ? View.INVISIBLE : View.VISIBLE);
            } else if (filter.animateProperties && changing.contains(view)) {
                // Rows appearing with the panel grow from 0.9; rows leaving with it shrink to 0.9.
                boolean leaving = false;
                for (NotificationStackLayout.AnimationEvent event : events) {
                    if (event.changingView == view) leaving = event.animationType == 15;
                }
                for (Property property : filter.properties) {
                    if (!leaving) ((Property<View, Float>) property).set(view, 0.9f);
                    animate(view, property, leaving ? 0.9f : 1f, duration);
                }
                if (!springing) view.setTranslationY(state.yTranslation);
            } else if (!springing) {
                state.applyToView(view);
            }
        }
        clearPending(events);
    }

    void animate(final View view, Property property, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, (Property<View, Float>) property, to);
        animator.setDuration(duration);
        Interpolator interpolator = getInterpolator(property, view);
        animator.setInterpolator(interpolator != null ? interpolator : StackInterpolators.STANDARD);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatingViews.remove(view);
                stack.animationRunning = isRunning();
                // The row takes the state computed while it was animating.
                stack.requestChildrenUpdate();
            }
        });
        animatingViews.add(view);
        stack.animationRunning = true;
        animator.start();
    }
}
