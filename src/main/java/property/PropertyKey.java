package property;

import app.property.AnimProperty;
import app.property.ValueHolder;

/**
 * A plain named value animated on a Folme value target (Folme.useValue); keys with the same name
 * are the same property.
 */
public final class PropertyKey extends AnimProperty<ValueHolder> {
    public PropertyKey(String name) {
        super(name);
    }

    @Override
    public float getValue(ValueHolder values) {
        Float value = (Float) values.getValue(float.class, name);
        return value != null ? value : 0f;
    }

    @Override
    public void setValue(ValueHolder values, float value) {
        values.setValue(name, float.class, value);
    }
}
