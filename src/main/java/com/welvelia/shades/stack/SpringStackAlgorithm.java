/*
 * Adds per-row spring effects to the stack animation base. Events of type 14 and 15 record the
 * view in dismissedViews or removedViews for the current batch; canAnimateView then excludes those
 * views and getInterpolator gives them dampedSpring. Type 16 starts a Folme spring from the row's
 * current translationY to its view-state yTranslation and tags the row with folme_spring_reset.
 * While that tag is set, isViewAnimating and isSpringResetInProgress report activity, until
 * RowSpringResetListener clears it. clearPending empties both sets after the base class has run.
 */
package com.welvelia.shades.stack;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import animation.AnimConfig;
import app.anim.AnimTarget;
import app.animation.interp.AnimationConfig;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.animation.Folme;
import com.welvelia.shades.animation.IStateStyle;
import ease.EaseFactory;
import property.PropertyKey;

import java.util.ArrayList;
import java.util.HashSet;

public final class SpringStackAlgorithm extends StackAnimationBase {

    public SpringStackAlgorithm(NotificationStackLayout stack) {
        super(stack);
    }

    public HashSet<View> dismissedViews;
    public HashSet<View> removedViews;

    @Override
    public final void applyChanges(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        super.applyChanges(pendingAnimations);
        for (NotificationStackLayout.AnimationEvent event : pendingAnimations) {
            ExpandableView child = (ExpandableView) event.changingView;
            int animationType = event.animationType;
            if (animationType == 14) {
                dismissedViews.add(child);
            } else if (animationType == 15) {
                removedViews.add(child);
            } else if (animationType == 16) {
                // Spring the row back from its current position to its target position.
                float fromY = child.getTranslationY();
                float viewState = child.getViewState().yTranslation;
                // The row must carry an Integer under view_index_tag; a missing tag makes the
                // unboxing throw.
                int index = (int) child.getTag(R.id.view_index_tag);
                // E.g. index 3 gives "RowSpringReset-3"; the same key names the Folme value, the
                // listener counter and the row's tag.
                String key = "RowSpringReset-" + index;
                child.setTag(R.id.folme_spring_reset, key);
                AnimTarget target = Folme.getValueTarget(key);
                target.minVisibleChanges.put(new PropertyKey("y"), 1.0f);
                IStateStyle state = Folme.useValue(key)
                        .setTo("y", fromY);
                AnimConfig config = new AnimConfig();
                // Ease values grow with the row index, e.g. index 0 gives {0.7, 0.5} and index 5
                // gives {0.9, 0.6}.
                config.ease = EaseFactory.getStyle(new float[]{0.04f * index + 0.7f, index * 0.02f + 0.5f}, -2);
                // The listener receives viewState, the same target this spring heads to, so its
                // snap lands where the spring ends.
                state.setConfig(config)
                        .addListener(new RowSpringResetListener(this, key, child, viewState, key))
                        .to("y", viewState);
            }

        }
    }


    @Override
    public final void clearPending(ArrayList<NotificationStackLayout.AnimationEvent> pendingAnimations) {
        super.clearPending(pendingAnimations);
        dismissedViews.clear();
        removedViews.clear();
    }

    @Override
    public final boolean canAnimateView(ExpandableView view, AnimationFilter flags) {
        return !dismissedViews.contains(view) && !removedViews.contains(view)
                && super.canAnimateView(view, flags);
    }

    @Override
    public final boolean isViewAnimating(ExpandableView view, AnimationFilter flags) {
        return super.isViewAnimating(view, flags)
                || view.getTag(R.id.folme_spring_reset) != null;
    }

    @Override
    public final Interpolator getInterpolator(Property property, View view) {
        // Checks run in this order, so a bounce view gets the bounce curve for translationY even
        // if it was also dismissed; every other case returns null.
        if (bounceViews.contains(view) && View.TRANSLATION_Y.equals(property)) {
            return AnimationConfig.bounceCurve;
        } else if (overshootViews.contains(view) && View.TRANSLATION_Y.equals(property)) {
            return AnimationConfig.overshootCurve;
        } else if (dismissedViews.contains(view) || removedViews.contains(view)) {
            return AnimationConfig.dampedSpring;
        }
        return null;
    }

    @Override
    public final boolean isSpringResetInProgress() {
        if (super.isSpringResetInProgress()) {
            return true;
        } else {
            // Also reports progress while any child still carries a spring-reset tag, i.e. its
            // Folme spring has not settled.
            ViewGroup parent = this.stack;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (child.getTag(R.id.folme_spring_reset) != null) {
                    return true;
                }
            }
            return false;
        }
    }
}
