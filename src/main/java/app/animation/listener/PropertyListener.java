package app.animation.listener;

import java.util.List;

/**
 * Receives a Folme state's property values: set at once (setTo) or changed on each frame.
 */
public abstract class PropertyListener {
    public void onPropertySet(PropertyValue value) {
    }

    public void onPropertyChange(Object tag, PropertyValue value) {
    }

    /** Called with all values changed in one frame. */
    public void updateValues(List list) {
    }

    /** Called when the listener is removed from its state (Folme.clean). */
    public void reset() {
    }
}
