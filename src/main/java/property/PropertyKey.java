package property;

import java.util.Map;

import app.property.AnimProperty;

/**
 * A plain named value animated on a Folme value target (Folme.useValue); keys with the same name
 * are the same property.
 */
public final class PropertyKey extends AnimProperty<Map<String, Float>> {
    public PropertyKey(String name) {
        super(name);
    }

    @Override
    public float getValue(Map<String, Float> values) {
        Float value = values.get(name);
        return value != null ? value : 0f;
    }

    @Override
    public void setValue(Map<String, Float> values, float value) {
        values.put(name, value);
    }
}
