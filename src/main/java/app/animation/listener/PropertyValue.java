package app.animation.listener;

import app.property.AnimProperty;

/**
 * One property's value in a Folme update.
 */
public final class PropertyValue {
    public final AnimProperty property;
    public final Float value;

    public PropertyValue(AnimProperty property, float value) {
        this.property = property;
        this.value = value;
    }
}
