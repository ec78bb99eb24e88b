package util;

/**
 * Flag and property-list checks of the animation engine.
 */
public final class Bits {
    public static boolean hasFlag(long flags, long flag) {
        return (flags & flag) != 0;
    }

    /** True when a config names no properties, so that it applies to every property. */
    public static boolean isValid(Object[] properties) {
        return properties == null || properties.length == 0;
    }

    /** True when the list names the property. */
    public static boolean isRelated(Object property, Object[] properties) {
        if (properties != null) {
            for (Object other : properties) {
                if (other != null && other.equals(property)) return true;
            }
        }
        return false;
    }
}
