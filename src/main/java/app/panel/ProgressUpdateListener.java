/*
 * Animator listener that copies each animated float into the DismissView's progress, then
 * invalidates the view so it redraws; the animator must produce Float values.
 */
package app.panel;

import android.animation.ValueAnimator;

import com.welvelia.shades.panel.DismissView;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final DismissView owner;

  public ProgressUpdateListener(DismissView owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    DismissView instance = owner;
    instance.progress = value;
    instance.invalidate();
  }
}
