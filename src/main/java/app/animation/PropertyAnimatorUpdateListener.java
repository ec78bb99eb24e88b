/*
 * Applies each frame of a float ValueAnimator to one Property of one View. animateTo creates one
 * of these for every animator it builds.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

public final class PropertyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final Property property;
  public final View view;

  public PropertyAnimatorUpdateListener(Property property, View view) {
    this.property = property;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    // Assumes a float animator, such as the ValueAnimator.ofFloat that animateTo creates. Any
    // other value type fails this cast.
    final Float value = (Float) animation.getAnimatedValue();
    property.set(view, value);
  }
}
