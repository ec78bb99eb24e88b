package app.ui;

import android.util.Property;
import android.view.View;

import com.welvelia.shades.stack.messaging.MessagingUtils;

/**
 * Abstract Property subclass that works with Float or Integer types
 * and defers to abstract/concrete type-safe setValue implementation.
 */
public abstract class IntProperty extends Property {
    public final int setterType;

    /**
     * Creates a property type that only has a float setter.
     */
    public IntProperty(String name) {
        super(Float.class, name);
        this.setterType = 0;
    }

    public IntProperty(Class type, String name) {
        super(type, name);
        this.setterType = 1;
    }

    @Override
    public final void set(Object object, Object value) {
        switch (this.setterType) {
            case 0:
                setFloatValue(object, (Float) value);
                break;
            default:
                MessagingUtils.setColorValue(((Integer)value).intValue(), (View)object);
        }
    }

    /**
     * The float setter that subclasses must override to handle float values.
     */
    public abstract void setFloatValue(Object obj, float value);
}
