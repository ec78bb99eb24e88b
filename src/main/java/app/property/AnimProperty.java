package app.property;

/**
 * A named float property that Folme reads from and writes to a target object.
 */
public abstract class AnimProperty<T> {
    public final String name;

    public AnimProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract float getValue(T target);

    public abstract void setValue(T target, float value);

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((AnimProperty) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
