/*
 * Keeps one animation target per animated object or key and one StateStyle per target, creating
 * each on first use and reusing it after that. A StateStyle turns calls such as to, setTo and end
 * into work on its target: to builds a Snapshot of end values and dispatches a ScheduleTask to
 * FrameAnimator, and setTo cancels and writes values at once, telling the listeners held in the
 * state's updater. clean drops a target from both maps and resets its listeners, so a later useAt
 * or useValue for the same key starts with a new target and style.
 */
package com.welvelia.shades.animation;

import android.util.ArrayMap;
import android.view.View;

import animation.AnimConfig;
import animation.AnimConfigList;
import animation.frame.AnimationState;
import animation.frame.AnimationTask;
import animation.frame.FrameAnimator;
import animation.frame.ScheduleTask;
import app.anim.AnimTarget;
import app.anim.ObjectTarget;
import app.anim.ViewTarget;
import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;
import app.property.AnimProperty;
import com.welvelia.micontrolcenter.R;
import controllers.AnimationController;
import folme.TouchStyle;
import property.PropertyKey;
import snapshots.Snapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.WeakHashMap;

/**
 * Entry of the animation engine: the target and state of a view (useAt) or of a plain key
 * (useValue). A state's transitions run on FrameAnimator, which reports the values to the state's
 * listeners.
 */
public final class Folme {
    /** Targets by the object or key they animate, held weakly so that a closed screen's views can go. */
    static final WeakHashMap<Object, AnimTarget> TARGETS = new WeakHashMap<>();
    /**
     * One StateStyle per target, so the config set with setConfig persists across state() and
     * useValue calls; entries leave only through clean.
     */
    static final ArrayMap<AnimTarget, StateStyle> STYLES = new ArrayMap<>();

    /** The Folme handle of a view: its state and its touch feedback. */
    public static final class FolmeTarget {
        public final AnimTarget target;
        /**
         * Made on the first touch() call from this handle's state; each useAt call returns a new
         * handle, so handles do not share it.
         */
        TouchStyle touch;

        FolmeTarget(AnimTarget target) {
            this.target = target;
        }

        public IStateStyle state() {
            return getStyle(target);
        }

        public TouchStyle touch() {
            if (touch == null) touch = new TouchStyle(state());
            return touch;
        }
    }

    public static AnimTarget getValueTarget(Object key) {
        AnimTarget target = TARGETS.get(key);
        if (target == null) {
            // Views get a ViewTarget and any other key an ObjectTarget; the result is cached, so
            // the same key maps to one target while it stays registered.
            target = (key instanceof View ? ViewTarget.FACTORY : ObjectTarget.FACTORY).createTarget(key);
            TARGETS.put(key, target);
        }
        return target;
    }

    public static IStateStyle useValue(Object key) {
        return getStyle(getValueTarget(key));
    }

    public static FolmeTarget useAt(View view) {
        return new FolmeTarget(getValueTarget(view));
    }

    static StateStyle getStyle(AnimTarget target) {
        StateStyle style = STYLES.get(target);
        if (style == null) {
            style = new StateStyle(target);
            STYLES.put(target, style);
        }
        return style;
    }

    /**
     * Unlike getValueTarget this never creates a target: an AnimTarget passes through as is, and
     * any other key gives null when it is not registered, which clean and end then skip.
     */
    static AnimTarget find(Object key) {
        return key instanceof AnimTarget ? (AnimTarget) key : TARGETS.get(key);
    }

    /** Adds the targets that FrameAnimator runs. */
    public static void getTargets(Collection<AnimTarget> targets) {
        targets.addAll(TARGETS.values());
    }

    /** Stops the targets' animations and drops them with their listeners. */
    public static void clean(Object... keys) {
        for (Object key : keys) {
            AnimTarget target = find(key);
            if (target == null) continue;
            // Removes the entry whose value is this target, whether the caller passed the target
            // or the key that maps to it.
            TARGETS.values().remove(target);
            STYLES.remove(target);
            target.getState().cancelAll(true, new AnimProperty[0]);
            // The listeners are copied before the list is cleared, so each one still gets reset,
            // and a listener that adds itself back during reset does not disturb the loop.
            ArrayList<PropertyListener> listeners = new ArrayList<>(target.getState().updater.listeners);
            target.getState().updater.listeners.clear();
            for (PropertyListener listener : listeners) listener.reset();
        }
    }

    /** Jumps the targets' running animations to their ends. */
    public static void end(Object... keys) {
        for (Object key : keys) {
            AnimTarget target = find(key);
            // runNow applies the task at once instead of queuing it for a frame.
            if (target != null) target.runNow(new AnimationTask(0, target, new AnimProperty[0]));
        }
    }

    public static boolean isInDraggingState(View view) {
        // Any non-null value under the folme_in_dragging tag counts as dragging.
        return view.getTag(R.id.folme_in_dragging) != null;
    }

    static final class StateStyle implements IStateStyle {
        final AnimTarget target;
        /**
         * Used by every to call and by predictDuration; setConfig replaces it with a new
         * AnimConfig built from the given one.
         */
        AnimConfig config = new AnimConfig();

        StateStyle(AnimTarget target) {
            this.target = target;
        }

        static AnimProperty property(Object key) {
            // Any key other than an AnimProperty becomes a PropertyKey of String.valueOf(key); for
            // example, the string "alpha" gives PropertyKey("alpha").
            return key instanceof AnimProperty ? (AnimProperty) key : new PropertyKey(String.valueOf(key));
        }

        static AnimProperty[] properties(Object[] keys) {
            AnimProperty[] properties = new AnimProperty[keys.length];
            for (int i = 0; i < keys.length; i++) properties[i] = property(keys[i]);
            return properties;
        }

        @Override
        public IStateStyle fromTo(Object fromProperties, Object toProperties, AnimConfig... configs) {
            // The start values are written first, which cancels those properties' running
            // animations, so the transition starts from them.
            setTo(fromProperties);
            return to(toProperties, configs);
        }

        @Override
        public IStateStyle to(Object toProperties, AnimConfig... configs) {
            ArrayList<Object> values = new ArrayList<>();
            // A toProperties that is not an Object[] adds nothing and only the configs remain; for
            // example, to(new Object[]{"x", 10f}, cfg) becomes to("x", 10f, cfg).
            if (toProperties instanceof Object[]) Collections.addAll(values, (Object[]) toProperties);
            Collections.addAll(values, (Object[]) configs);
            return to(values.toArray());
        }

        @Override
        public IStateStyle setTo(Object toProperties) {
            // A non-array argument is ignored; the cast selects the varargs overload below.
            return toProperties instanceof Object[] ? setTo((Object[]) toProperties) : this;
        }

        /**
         * Pairs of property (name or AnimProperty) and end value, with configs anywhere between
         * them; the transition starts on the next frame.
         */
        @Override
        public IStateStyle to(Object... propertyValues) {
            // Unsupported targets ignore the call and schedule nothing.
            if (!target.isSupported()) return this;
            Snapshot to = new Snapshot(propertyValues);
            // The state's config travels on the snapshot; the configs list holds only those passed
            // in this call.
            to.config = config;
            AnimConfigList configs = new AnimConfigList();
            // The state config's listeners join the updater even when the call passes no configs.
            listen(config);
            for (int i = 0; i < propertyValues.length; i++) {
                // Configs may sit anywhere: for ("x", 10, cfg, "y", 5) the loop takes x→10 (i
                // jumps to 1), cfg at 2, then y→5 at 3. A last key with no value is dropped, and a
                // value that is not a Number throws ClassCastException.
                if (propertyValues[i] instanceof AnimConfig) {
                    configs.addConfig((AnimConfig) propertyValues[i]);
                    listen((AnimConfig) propertyValues[i]);
                } else if (i + 1 < propertyValues.length) {
                    to.values.put(property(propertyValues[i]), (Number) propertyValues[++i]);
                }
            }
            target.dispatch(new ScheduleTask(FrameAnimator.InstanceHolder.INSTANCE, target, null, to, configs));
            return this;
        }

        /** Adds the config's listeners to the state's. */
        void listen(AnimConfig config) {
            for (PropertyListener listener : config.listeners) {
                // The contains check keeps a listener from being added twice when several to calls
                // pass the same config; addListener itself allows duplicates.
                if (!target.getState().updater.listeners.contains(listener)) addListener(listener);
            }
        }

        @Override
        public IStateStyle setTo(Object... propertyValues) {
            // Steps two at a time; a trailing key without a value is ignored.
            for (int i = 0; i + 1 < propertyValues.length; i += 2) {
                PropertyValue value = new PropertyValue();
                value.property = property(propertyValues[i]);
                value.value = (Number) propertyValues[i + 1];
                // Only this property's animation is cancelled before its value is written; other
                // properties keep animating.
                target.getState().cancelAll(true, new AnimProperty[]{value.property});
                AnimationState.setValue(target, value.property, value.value);
                // A copy is iterated, so listeners may add or remove listeners from onPropertySet.
                for (PropertyListener listener : new ArrayList<>(target.getState().updater.listeners)) {
                    listener.onPropertySet(value);
                }
            }
            return this;
        }

        @Override
        public IStateStyle setConfig(AnimConfig config, AnimProperty... properties) {
            this.config = new AnimConfig(config);
            if (properties.length > 0) this.config.relatedProperty = properties;
            return this;
        }

        @Override
        public void cancel() {
            cancel(new AnimProperty[0]);
        }

        @Override
        public void cancel(AnimProperty... properties) {
            target.getState().cancelAll(true, properties);
        }

        /** Milliseconds that the state's spring takes from the current to the given values. */
        @Override
        public long predictDuration(Object... propertyValues) {
            long longest = 0;
            for (int i = 0; i + 1 < propertyValues.length; i += 2) {
                AnimProperty property = property(propertyValues[i]);
                AnimConfigList configs = new AnimConfigList();
                configs.addConfig(config);
                // Each pair gets a new controller with the ease that the state's config gives for
                // that property, run from the target's current value to the requested one.
                AnimationController controller = new AnimationController(target, property, configs.getEase(property));
                controller.floatValues = new float[]{target.getPropertyValue(property), ((Number) propertyValues[i + 1]).floatValue()};
                controller.prepare();
                // This value is the closeness threshold: stepping stops once the computed value is
                // within it of the end.
                float min = target.getFloatValue(property);
                // Time advances in 16 ms steps and stepping stops once elapsed reaches 10000 ms,
                // so a spring that never settles still returns.
                while (Math.abs(controller.computeValue() - controller.floatValues[1]) >= min && controller.elapsed < 10000) {
                    controller.elapsed += 16;
                }
                // The slowest property wins: 320 ms for x and 480 ms for y returns 480, and no
                // pairs gives 0.
                longest = Math.max(longest, controller.elapsed);
            }
            return longest;
        }

        /** Jumps the given properties (all when none are given) to their ends. */
        @Override
        public void end(Object... propertyValues) {
            target.runNow(new AnimationTask(0, target, properties(propertyValues)));
        }

        @Override
        public IStateStyle addListener(PropertyListener listener) {
            // Unlike listen, this has no duplicate check; the updater notifies each list entry, so
            // a listener added twice hears each value twice.
            target.getState().updater.listeners.add(listener);
            return this;
        }

        @Override
        public void clean() {
            // The target itself is passed, so find returns it without a map lookup.
            Folme.clean(target);
        }
    }
}
