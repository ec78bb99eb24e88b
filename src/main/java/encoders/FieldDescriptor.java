package encoders;

import java.util.Collections;
import java.util.Map;

/** Describes a field of an object being encoded, by name and properties.
 */
public final class FieldDescriptor
{
    /**
     Name of the field.
     */
    public final String name;

    /**
     * Typed metadata for encoding this field, keyed by class.
     */
    public final Map<Class<?>, Object> properties;

    /**
     * The map is stored as given, so changing it later changes what equals and hashCode return.
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties)
    {
        this.name = name;
        this.properties = properties;
    }

    /**
     Constructs a {@code FieldDescriptor} with a name and no properties.
     */
    public static FieldDescriptor of(String name)
    {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }

        if (this == o) return true;

        FieldDescriptor that = (FieldDescriptor)o;

        // Descriptors are equal only when both name and properties match; a null name throws here.
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public final int hashCode()
    {
        // The name hash is scaled by 31 before the properties hash is added.
        int result = name.hashCode() * 31;

        result = properties.hashCode() + result;

        return result;
    }

    @Override
    public final String toString()
    {
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
