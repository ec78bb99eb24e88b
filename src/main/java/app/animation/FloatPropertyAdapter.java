/*
 * Turns a getter and setter pair into a named property on views. Each call casts the target to
 * View and delegates, so writes go through the setter and reads through the getter.
 */
package app.animation;

import android.view.View;

import app.functions.JsonFilter;
import app.ui.IntProperty;
import app.ui.ValueSetter;

public final class FloatPropertyAdapter extends IntProperty {

  public final JsonFilter getter;
  public final ValueSetter setter;

  public FloatPropertyAdapter(String name, JsonFilter getter, ValueSetter setter) {
    super(name);
    this.getter = getter;
    this.setter = setter;
  }

  @Override
  public final void setFloatValue(Object object, float value) {
    View target = (View) object;
    setter.setValue(target, value);
  }

  @Override
  public final Object get(Object fromform) {
    View target = (View) fromform;
    // The getter's result must be a Float, or this cast throws ClassCastException.
    return (Float) getter.apply(target);
  }
}
