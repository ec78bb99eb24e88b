package app.update;

import java.util.ArrayList;
import java.util.List;

import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;

/**
 * Hands one frame's property values to a target's listeners.
 */
public final class Updater {
    public final ArrayList<PropertyListener> listeners = new ArrayList<>();

    public void update(List<PropertyValue> values) {
        for (PropertyListener listener : new ArrayList<>(listeners)) {
            listener.updateValues(values);
        }
    }
}
