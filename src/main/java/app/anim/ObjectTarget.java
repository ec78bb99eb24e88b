/*
 * Animates plain values rather than views. Every property is stored by name in a ValueHolder, and
 * getTarget hands out that holder instead of the wrapped object. The constructor sets up the
 * holder's caches and stores the object strongly or weakly. Index mapping is not used, because
 * indexOf returns -1 and getPropertyAt returns null, so getFloatValue only finds entries keyed by
 * the property itself.
 */
package app.anim;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import app.property.AnimProperty;
import app.property.IntAnimProperty;
import app.property.ValueHolder;
import app.util.ClassUtils;

import java.lang.ref.WeakReference;

public final class ObjectTarget extends AnimTarget {
    /**
     * Makes the target of an object that is not a view (Folme.useValue).
     */
    public static final TargetFactory FACTORY = ObjectTarget::new;
    public final ValueHolder properties;
    public Handler looperHandler;

    public ObjectTarget() {
        this(null);
    }

    public ObjectTarget(Object target) {
        if (target == null) {
            // With no object given, this target's own boxed id becomes the held object.
            target = this.id;
        }
        this.properties = new ValueHolder();
        this.properties.getterCache = new ArrayMap<>();
        this.properties.setterCache = new ArrayMap<>();
        this.properties.fieldCache = new ArrayMap<>();
        this.properties.valueCache = new ArrayMap<>();
        this.properties.typeCache = new ArrayMap<>();
        this.properties.tempValues = new ArrayMap<>();
        // Objects of the listed types are held strongly, all others weakly.
        if (ClassUtils.isOneOf(target.getClass(), ClassUtils.VALUE_TYPES)) {
            this.properties.strongTarget = target;
        } else {
            this.properties.targetRef = new WeakReference(target);
        }
        // A handler is kept only when the current looper differs from the main looper; runNow then
        // posts to that looper, and otherwise runs tasks inline.
        Looper myLooper = Looper.myLooper();
        if (myLooper != Looper.getMainLooper()) {
            this.looperHandler = new Handler(myLooper);
        }
    }

    @Override
    public final float getDefaultValue() {
        return 0.002f;
    }

    @Override
    public final void setFloatValue(AnimProperty property, float value) {
        // Unlike the base setter, this one has no Float.MAX_VALUE check; the value is stored under
        // the property's name as a float.
        this.properties.setValue(property.getName(), float.class, Float.valueOf(value));
    }

    @Override
    public final Object getTarget() {
        return this.properties;
    }

    @Override
    public final boolean isAlive() {
        // Alive while a strong object is held or while the holder still resolves one through its
        // target reference.
        return (this.properties.strongTarget == null && this.properties.getTarget() == null) ? false : true;
    }

    @Override
    public final float getPropertyValue(AnimProperty property) {
        Float f = (Float) this.properties.getValue(float.class, property.getName());
        // A name that was never set reads as 0 rather than the base class's Float.MAX_VALUE
        // marker.
        return f == null ? 0.0f : f.floatValue();
    }

    @Override
    public final int getIntValue(IntAnimProperty property) {
        Integer num = (Integer) this.properties.getValue(Integer.TYPE, property.getName());
        return num == null ? 0 : num.intValue();
    }

    @Override
    public final float getFloatValue(Object property) {
        // Int properties report 1.0. Others use the base lookup, which ends at this class's
        // default of 0.002 unless there is an entry for the property itself.
        if (property instanceof IntAnimProperty) {
            return 1.0f;
        }
        return super.getFloatValue(property);
    }

    @Override
    public final void setIntValue(IntAnimProperty property, int value) {
        this.properties.setValue(property.getName(), Integer.TYPE, Integer.valueOf(value));
    }

    @Override
    public final void runNow(Runnable task) {
        if (this.looperHandler != null) {
            this.looperHandler.post(task);
        } else {
            task.run();
        }
    }

    @Override
    public final int indexOf(AnimProperty property) {
        return -1;
    }

    @Override
    public final AnimProperty getPropertyAt(int index) {
        return null;
    }
}
