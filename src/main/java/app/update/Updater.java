package app.update;

import java.util.ArrayList;
import java.util.List;

import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;

/**
 * Hands a target's property values to its listeners: each value as it is sent, then the values of
 * one frame together.
 */
public final class Updater {
    /** Message: a property of the transition with the given tag took a value. */
    public static final int CHANGED = 5;
    public final ArrayList<PropertyListener> listeners = new ArrayList<>();
    final ArrayList<PropertyValue> changed = new ArrayList<>();

    public void sendMessage(int what, Object tag, PropertyValue value, Object extra) {
        if (what != CHANGED) return;
        for (PropertyListener listener : new ArrayList<>(listeners)) {
            listener.onPropertyChange(tag, value);
        }
        changed.add(value);
    }

    /** Hands the values sent since the last update to the listeners at once. */
    public void update() {
        if (changed.isEmpty()) return;
        List<PropertyValue> values = new ArrayList<>(changed);
        changed.clear();
        for (PropertyListener listener : new ArrayList<>(listeners)) {
            listener.updateValues(values);
        }
    }
}
