/*
 * Caches the latest float value of each animated property, by property name, for one animation
 * target. The property callbacks write into the map. updateValues also runs onAttached once on its
 * first call and then hands the whole map to applyValues. reset detaches, clears the initialized
 * flag and cleans the target's Folme animations.
 */
package app.panel;

import com.welvelia.shades.animation.Folme;

import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AnimationStateHolder extends PropertyListener {
    public boolean initialized;
    public final Object target;
    /**
     * Keyed by property name, so a newer value for the same property overwrites the older one.
     */
    public final HashMap values = new HashMap<>();

    public AnimationStateHolder(Object target) {
        this.target = target;
    }

    public void onAttached() {
    }

    @Override
    public final void onPropertySet(PropertyValue propertyValue) {
        this.values.put(propertyValue.property.getName(), propertyValue.value.floatValue());
    }

    @Override
    public final void onPropertyChange(Object tag, PropertyValue propertyValue) {
        this.values.put(propertyValue.property.getName(), propertyValue.value.floatValue());
    }

    @Override
    public final void reset() {
        detach();
        this.initialized = false;
        if (this.target != null) {
            Folme.clean(this.target);
        }
    }

    public void applyValues(HashMap hashMap) {
        throw null;
    }

    public void detach() {
        throw null;
    }

    @Override
    public final void updateValues(List list) {
        // The initialized flag makes onAttached run once, until reset clears the flag again.
        if (!this.initialized) {
            this.initialized = true;
            onAttached();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PropertyValue propertyValue = (PropertyValue) it.next();
            this.values.put(propertyValue.property.getName(), propertyValue.value.floatValue());
        }
        // Passes the accumulated map, which includes properties stored in earlier calls, not only
        // the properties in this batch.
        applyValues(this.values);
    }
}
