/*
 * Animator listener that copies each animated float into the DismissView's radius, then
 * invalidates the view so it redraws; the animator must produce Float values.
 */
package app.panel;

import android.animation.ValueAnimator;

import com.welvelia.shades.panel.DismissView;

public final class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final DismissView owner;

  public RadiusUpdateListener(DismissView owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    float animatedValue = (float) animator.getAnimatedValue();

    DismissView instance = owner;
    instance.radius = animatedValue;
    instance.invalidate();
  }
}
