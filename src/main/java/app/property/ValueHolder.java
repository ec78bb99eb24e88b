package app.property;

import android.util.ArrayMap;

import java.lang.ref.WeakReference;

/**
 * The named values of an ObjectTarget, held beside the object that the target stands for (kept
 * strongly when it is a plain value, weakly otherwise).
 */
public final class ValueHolder {
    public ArrayMap getterCache;
    public ArrayMap setterCache;
    public ArrayMap fieldCache;
    /** The values by name. */
    public ArrayMap<String, Object> valueCache;
    /** The type each value was set with. */
    public ArrayMap<String, Class<?>> typeCache;
    public ArrayMap tempValues;
    public Object strongTarget;
    public WeakReference targetRef;

    /** The weakly held object, or null once it is collected or when the object is held strongly. */
    public Object getTarget() {
        return targetRef != null ? targetRef.get() : null;
    }

    public void setValue(String name, Class<?> type, Object value) {
        valueCache.put(name, value);
        typeCache.put(name, type);
    }

    /** The value under name, or null when none of the given type is held. */
    public Object getValue(Class<?> type, String name) {
        return typeCache.get(name) == type ? valueCache.get(name) : null;
    }
}
