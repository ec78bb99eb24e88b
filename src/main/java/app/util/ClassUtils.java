package app.util;

/**
 * Class checks of the animation engine.
 */
public final class ClassUtils {
    /** Types of plain values: a target keyed by one holds it strongly. */
    public static final Class<?>[] VALUE_TYPES = {String.class, Integer.class, Long.class, Float.class,
            Double.class, Short.class, Byte.class, Character.class, Boolean.class};

    public static boolean isOneOf(Class<?> type, Class<?>[] types) {
        for (Class<?> other : types) {
            if (other == type) return true;
        }
        return false;
    }
}
