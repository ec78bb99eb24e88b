/*
 * Moves the stack's rows to the states the scroll algorithm computed. startAnimations merges a
 * batch of events into one filter and one duration, then handles each row in one of three ways: it
 * animates the row's translation, alpha and top clip; it animates the filter's properties for a
 * row the batch changes; or it applies the row's state at once. animate keeps one animator per row
 * and property in runningAnimators and marks the row in animatingViews. When a row's last animator
 * ends, the row is dropped from both, stack.animationRunning is recomputed and a children update
 * is requested. applyStates skips animating rows so it does not undo their animators.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import app.animation.AnimationSpec;
import com.welvelia.micontrolcenter.R;

import java.util.ArrayList;
import java.util.HashMap;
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
    /**
     * Rows holding at least one animator started by animate. A row is added there and removed when
     * its last animator ends; clip-top animators are not counted.
     */
    final HashSet<View> animatingViews = new HashSet<>();
    /** The animator running for each animated property of a row. */
    private final HashMap<View, HashMap<Property, Animator>> runningAnimators = new HashMap<>();

    public StackAnimationBase(NotificationStackLayout stack) {
        this.stack = stack;
    }

    /**
     * Called by startAnimations before any row is touched, so these sets hold the current batch's
     * added and heads-up rows while the states are applied. A row with both event types lands in
     * both sets.
     */
    public void applyChanges(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        for (NotificationStackLayout.AnimationEvent event : pendingAnimations) {
            if (event.animationType == NotificationStackLayout.EVENT_ADD) overshootViews.add(event.changingView);
            if (event.animationType == NotificationStackLayout.EVENT_HEADS_UP_APPEAR) bounceViews.add(event.changingView);
        }
    }

    /**
     * Ignores its argument and empties both sets, so they never carry rows into the next batch.
     */
    public void clearPending(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        bounceViews.clear();
        overshootViews.clear();
    }

    /**
     * The filter is not consulted: a row qualifies only when it is VISIBLE and the stack itself is
     * shown. Any other row falls to the property or instant branch of startAnimations.
     */
    public boolean canAnimateView(ExpandableView view, AnimationFilter flags) {
        return view.getVisibility() == View.VISIBLE && stack.isShown();
    }

    /**
     * Clip-top animators from animateClipTop do not make a row count as animating here.
     */
    public boolean isViewAnimating(ExpandableView view, AnimationFilter flags) {
        return animatingViews.contains(view);
    }

    /**
     * Returning null makes animate fall back to StackInterpolators.STANDARD for every property;
     * override this to give a property its own curve.
     */
    public Interpolator getInterpolator(Property property, View view) {
        return null;
    }

    /**
     * With false here, isRunning depends only on animatingViews.
     */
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
        // Starts empty and gathers the animated properties of every event in the batch.
        final AnimationFilter filter = new AnimationFilter();
        // The batch's properties, duration and curves.
        AnimationSpec spec = new AnimationSpec() {
            @Override
            public AnimationFilter getPropertyFilter() {
                return filter;
            }

            @Override
            public Interpolator getInterpolator(Property property, View child) {
                return StackAnimationBase.this.getInterpolator(property, child);
            }
        };
        HashSet<View> changing = new HashSet<>();
        for (NotificationStackLayout.AnimationEvent event : events) {
            filter.combineFilter(event.filter);
            // The batch runs as long as its longest event, or longer if the spec's default is
            // larger. For example, events of 200 and 360 give 360 for every row.
            spec.duration = Math.max(spec.duration, event.length);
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
                if (filter.animateY && !springing) animate(view, View.TRANSLATION_Y, state.yTranslation, spec);
                if (filter.animateAlpha) animate(view, View.ALPHA, state.alpha, spec);
                if (filter.animateY) {
                    animateClipTop(view, state.clipTopAmount, spec);
                } else {
                    // When Y is not animated, the clip jumps, so it cannot lag behind a row that
                    // did not move.
                    view.setClipTopAmount(state.clipTopAmount);
                }
                view.setActualHeight(state.height);
                view.setVisibility(state.hidden ? View.INVISIBLE : View.VISIBLE);
            } else if (filter.animateProperties && changing.contains(view)) {
                // Rows appearing with the panel grow from 0.9; rows leaving with it shrink to 0.9.
                boolean leaving = false;
                // If a row has several events, the last one decides whether it is leaving.
                for (NotificationStackLayout.AnimationEvent event : events) {
                    if (event.changingView == view) leaving = event.animationType == 15;
                }
                for (Property property : filter.properties) {
                    // Appearing rows are set to 0.9 first so each property animates 0.9 to 1.
                    // Leaving rows animate from their current value down to 0.9.
                    if (!leaving) ((Property<View, Float>) property).set(view, 0.9f);
                    animate(view, property, leaving ? 0.9f : 1f, spec);
                }
                if (!springing) view.setTranslationY(state.yTranslation);
                // A row hidden while the panel was closed shows as it appears with the panel.
                if (!leaving) view.setVisibility(View.VISIBLE);
            } else if (!springing) {
                // A springing row outside the first two branches is left untouched entirely.
                state.applyToView(view);
            }
        }
        clearPending(events);
    }

    /** Moves the cut-off top of a row along with it; the tags say where it goes, until it ends. */
    void animateClipTop(final ExpandableView view, int to, AnimationSpec spec) {
        Object end = view.getTag(R.id.top_inset_animator_end_value_tag);
        // Skips an animation already heading to the same value, so repeated layouts do not restart
        // it. For example, the end tag is 40 and the state asks for 40 again.
        if (end != null && (int) end == to) return;
        Object previous = view.getTag(R.id.top_inset_animator_tag);
        if (previous != null) ((ValueAnimator) previous).cancel();
        // Starts from the row's current clip, so a cancelled animation continues from where it
        // stopped.
        ValueAnimator animator = ValueAnimator.ofInt(view.clipTopAmount, to);
        animator.addUpdateListener(a -> view.setClipTopAmount((int) a.getAnimatedValue()));
        animator.setDuration(spec.duration);
        animator.setInterpolator(StackInterpolators.STANDARD);
        animator.addListener(new SwitchingAnimatorListener(view, 0));
        // The tags record the running animator and its start and end values; the end tag is what
        // the check above compares against.
        view.setTag(R.id.top_inset_animator_tag, animator);
        view.setTag(R.id.top_inset_animator_start_value_tag, view.clipTopAmount);
        view.setTag(R.id.top_inset_animator_end_value_tag, to);
        animator.start();
    }

    void animate(final View view, Property property, float to, AnimationSpec spec) {
        HashMap<Property, Animator> running = runningAnimators.get(view);
        Animator previous = running != null ? running.get(property) : null;
        // Cancelling ends the old animator while the map still holds it, so its listener removes
        // it before the new one is stored below.
        if (previous != null) previous.cancel();
        // With a single value the animator runs from the property's current value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, (Property<View, Float>) property, to);
        animator.setDuration(spec.duration);
        animator.setStartDelay(spec.startDelay);
        Interpolator interpolator = spec.getInterpolator(property, view);
        animator.setInterpolator(interpolator != null ? interpolator : StackInterpolators.STANDARD);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HashMap<Property, Animator> current = runningAnimators.get(view);
                // The identity check keeps an ended animator from removing a newer one stored
                // under the same property.
                if (current != null && current.get(property) == animation) current.remove(property);
                // The row stays animating while any of its other properties still run.
                if (current != null && !current.isEmpty()) return;
                runningAnimators.remove(view);
                animatingViews.remove(view);
                stack.animationRunning = isRunning();
                // The row takes the state computed while it was animating.
                stack.requestChildrenUpdate();
            }
        });
        // Registered before start, so the end listener always finds the entry it removes.
        runningAnimators.computeIfAbsent(view, v -> new HashMap<>()).put(property, animator);
        animatingViews.add(view);
        stack.animationRunning = true;
        animator.start();
    }
}
