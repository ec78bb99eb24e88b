package app.panel;

import android.animation.ValueAnimator;

/**
 * Drives the indicator's progress from an animator. The animated value must be a Float.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final IndicatorView owner;

  public ProgressUpdateListener(IndicatorView owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    IndicatorView instance = owner;
    instance.progress = value;
    // Redraws on every frame so the new progress shows.
    instance.invalidate();
  }
}
