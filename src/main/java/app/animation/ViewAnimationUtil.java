/*
 * Animates a float property of a view toward an end value. The running animator, its start value
 * and its target are kept in view tags named by the codec, so later calls can find them. A
 * repeated target returns at once. When the spec's filter does not list the property, the running
 * animator is retargeted or the value is set directly. Otherwise a new ValueAnimator runs from the
 * live value, with the spec's interpolator, duration, delay and listeners, and a listener clears
 * the tags when it ends.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import codec.TaggedCodec;

import com.welvelia.shades.stack.StackAnimations;
import com.welvelia.shades.stack.StackInterpolators;

public final class ViewAnimationUtil {

  public static <T extends View> void animateTo(
      final T view, final TaggedCodec keys, float endValue, AnimationSpec animationSpec) {
    final Property property = keys.getAnimationProperty();
    final int valueTag = keys.readTaggedIndex();
    final int startValueTag = keys.readTaggedInt();
    AnimationSpec defaultSpec = StackAnimations.defaultSpec;
    Float value = (Float) view.getTag(valueTag);
    Float startValue = (Float) view.getTag(startValueTag);
    // The Float is unboxed, so this compares numbers. For example, a stored target of 1.0 and an
    // endValue of 1.0 returns without restarting anything.
    if (startValue != null && startValue == endValue) {
      return;
    }

    final int animatorTag = keys.readTaggedLength();
    ValueAnimator previousAnimator = (ValueAnimator) view.getTag(animatorTag);
    if (!animationSpec.getPropertyFilter().animatedProperties.contains(property)) {
      if (previousAnimator != null) {
        // Shift the running animation so that it ends at the new value.
        PropertyValuesHolder[] values = previousAnimator.getValues();
        // Shifts both ends by the change in target, so the curve keeps its shape. For example, a
        // run from 0 toward 10 that is given a new endValue of 16 now runs from 6 to 16, and the
        // tags record 6 and 16.
        values[0].setFloatValues(value + (endValue - startValue), endValue);
        view.setTag(valueTag, value + (endValue - startValue));
        view.setTag(startValueTag, endValue);
        long currentPlayTime = previousAnimator.getCurrentPlayTime();
        // Setting the current play time to itself applies the new values to the view at once.
        previousAnimator.setCurrentPlayTime(currentPlayTime);
      } else {
        property.set(view, endValue);
      }
      return;
    }
    // Starts from the property's live value rather than a stored tag, so it picks up any
    // interrupted animation where it stands.
    final Float currentValue = (Float) property.get(view);
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentValue, endValue);
    final ValueAnimator.AnimatorUpdateListener updateListener =
        new PropertyAnimatorUpdateListener(property, view);
    valueAnimator.addUpdateListener(updateListener);
    Interpolator i = animationSpec.getInterpolator(property, view);
    if (i == null) {
      i = StackInterpolators.defaultInterpolator;
    }
    valueAnimator.setInterpolator(i);
    long duration = StackAnimations.computeDuration(animationSpec.duration, previousAnimator);
    valueAnimator.setDuration(duration);

    long startDelay = animationSpec.startDelay;
    // The delay applies only when nothing is running or the previous animator has not advanced.
    // This keeps an interrupted animation from waiting again.
    if (startDelay > 0
        && (previousAnimator == null || previousAnimator.getAnimatedFraction() == 0.0f)) {
      valueAnimator.setStartDelay(startDelay);
    }

    final AnimatorListenerAdapter animationListener = animationSpec.getAnimationListener();
    if (animationListener != null) {
      valueAnimator.addListener(animationListener);
    }
    valueAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public final void onAnimationEnd(Animator animation) {
            // Clearing all three tags on end means the next call sees no running animator and no
            // stored target.
            view.setTag(animatorTag, null);
            view.setTag(valueTag, null);
            view.setTag(startValueTag, null);
          }
        });
    StackAnimations.applyListener(valueAnimator, animationListener);
    // The tags are written last, after the animator is fully set up, so a later call for the same
    // property sees this animator and its target.
    view.setTag(animatorTag, valueAnimator);
    view.setTag(valueTag, currentValue);
    view.setTag(startValueTag, endValue);
  }
}
