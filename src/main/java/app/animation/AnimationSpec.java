/*
 * Describes how animateTo should animate a property: a duration, a start delay and optional
 * interpolators per property. The base class returns no listener and animates no view.
 */
package app.animation;

import android.animation.AnimatorListenerAdapter;
import android.util.ArrayMap;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.welvelia.shades.stack.AnimationFilter;

public class AnimationSpec {

  public long duration;
  public long startDelay;
  public ArrayMap<Property, Interpolator> interpolators;

  public AnimationFilter getPropertyFilter() {
    throw null;
  }

  public AnimatorListenerAdapter getAnimationListener() {
    return null;
  }

  public boolean shouldAnimate(View child) {
    return false;
  }

  /**
   * Returns the interpolator mapped to the property. The child is not consulted here. The result
   * is null when there is no map or no entry, and animateTo then falls back to the default
   * interpolator.
   */
  public Interpolator getInterpolator(Property property, View child) {
    if (interpolators != null) {
      return interpolators.get(property);
    } else {
      return null;
    }
  }
}
