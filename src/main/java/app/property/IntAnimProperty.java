package app.property;

/**
 * A property whose value is an int (colours); the float accessors round through it.
 */
public abstract class IntAnimProperty<T> extends AnimProperty<T> {
    public IntAnimProperty(String name) {
        super(name);
    }

    public abstract int getIntValue(T target);

    public abstract void setIntValue(int value, T target);

    @Override
    public float getValue(T target) {
        return getIntValue(target);
    }

    @Override
    public void setValue(T target, float value) {
        setIntValue((int) value, target);
    }
}
