package com.welvelia.shades.animation;

import android.util.ArrayMap;
import android.view.Choreographer;
import android.view.View;

import animation.AnimConfig;
import app.anim.AnimTarget;
import app.anim.ViewTarget;
import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;
import app.property.AnimProperty;
import app.property.IntAnimProperty;
import app.state.RunningAnim;
import com.welvelia.micontrolcenter.R;
import folme.TouchStyle;
import property.PropertyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bundled animation engine: springs named values (useValue) or view properties (useAt) toward
 * their goals on each display frame and reports the values to the state's listeners.
 */
public final class Folme {
    /** Targets by the object or key they animate. */
    static final ArrayMap<Object, AnimTarget> TARGETS = new ArrayMap<>();
    static final ArrayMap<AnimTarget, StateStyle> STYLES = new ArrayMap<>();

    /** Holds plain named values (Folme.useValue). */
    public static final class ValueTarget extends AnimTarget<Map<String, Float>> {
        final HashMap<String, Float> values = new HashMap<>();

        @Override
        public Map<String, Float> getTarget() {
            return values;
        }

        @Override
        public int indexOf(AnimProperty property) {
            return -1;
        }

        @Override
        public AnimProperty getPropertyAt(int index) {
            return null;
        }
    }

    /** The Folme handle of a view: its state and its touch feedback. */
    public static final class FolmeTarget {
        public final AnimTarget target;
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
            target = key instanceof View ? ViewTarget.FACTORY.createTarget(key) : new ValueTarget();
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

    static AnimTarget find(Object key) {
        return key instanceof AnimTarget ? (AnimTarget) key : TARGETS.get(key);
    }

    /** Stops the targets' animations and drops them with their listeners. */
    public static void clean(Object... keys) {
        for (Object key : keys) {
            AnimTarget target = find(key);
            if (target == null) continue;
            TARGETS.values().remove(target);
            StateStyle style = STYLES.remove(target);
            if (style == null) continue;
            style.cancel();
            ArrayList<PropertyListener> listeners = new ArrayList<>(target.getState().updater.listeners);
            target.getState().updater.listeners.clear();
            for (PropertyListener listener : listeners) listener.reset();
        }
    }

    /** Jumps the targets' running animations to their goals. */
    public static void end(Object... keys) {
        for (Object key : keys) {
            AnimTarget target = find(key);
            StateStyle style = target != null ? STYLES.get(target) : null;
            if (style != null) style.end();
        }
    }

    public static boolean isInDraggingState(View view) {
        return view.getTag(R.id.folme_in_dragging) != null;
    }

    static final class StateStyle implements IStateStyle, Choreographer.FrameCallback {
        final AnimTarget target;
        AnimConfig config = new AnimConfig();
        long lastFrame;
        boolean scheduled;

        StateStyle(AnimTarget target) {
            this.target = target;
        }

        static AnimProperty property(Object key) {
            return key instanceof AnimProperty ? (AnimProperty) key : new PropertyKey(String.valueOf(key));
        }

        RunningAnim running(AnimProperty property) {
            for (RunningAnim anim : target.getState().runningAnims) {
                if (anim.property.equals(property)) return anim;
            }
            return null;
        }

        void apply(AnimProperty property, float value) {
            if (property instanceof IntAnimProperty) {
                target.setIntValue((IntAnimProperty) property, (int) value);
            } else {
                target.setFloatValue(property, value);
            }
        }

        @Override
        public IStateStyle fromTo(Object fromProperties, Object toProperties, AnimConfig... configs) {
            setTo(fromProperties);
            return to(toProperties, configs);
        }

        @Override
        public IStateStyle to(Object toProperties, AnimConfig... configs) {
            ArrayList<Object> values = new ArrayList<>();
            if (toProperties instanceof Object[]) Collections.addAll(values, (Object[]) toProperties);
            Collections.addAll(values, (Object[]) configs);
            return to(values.toArray());
        }

        @Override
        public IStateStyle setTo(Object toProperties) {
            return toProperties instanceof Object[] ? setTo((Object[]) toProperties) : this;
        }

        /** Pairs of property (name or AnimProperty) and goal, optionally followed by an AnimConfig. */
        @Override
        public IStateStyle to(Object... propertyValues) {
            if (!target.isSupported()) return this;
            AnimConfig cfg = config;
            ArrayList<Object> pairs = new ArrayList<>();
            for (Object value : propertyValues) {
                if (value instanceof AnimConfig) cfg = (AnimConfig) value; else pairs.add(value);
            }
            for (PropertyListener listener : cfg.listeners) {
                if (!target.getState().updater.listeners.contains(listener)) addListener(listener);
            }
            for (int i = 0; i + 1 < pairs.size(); i += 2) {
                AnimProperty property = property(pairs.get(i));
                RunningAnim anim = running(property);
                if (anim == null) {
                    anim = new RunningAnim();
                    anim.property = property;
                    anim.value = target.getPropertyValue(property);
                    anim.velocity = cfg.fromSpeed != Float.MAX_VALUE ? cfg.fromSpeed : 0f;
                    target.getState().runningAnims.add(anim);
                }
                anim.toValue = ((Number) pairs.get(i + 1)).floatValue();
                anim.ease = cfg.ease;
                anim.delay = cfg.delay;
            }
            schedule();
            return this;
        }

        @Override
        public IStateStyle setTo(Object... propertyValues) {
            for (int i = 0; i + 1 < propertyValues.length; i += 2) {
                AnimProperty property = property(propertyValues[i]);
                float value = ((Number) propertyValues[i + 1]).floatValue();
                cancel(property);
                apply(property, value);
                for (PropertyListener listener : target.getState().updater.listeners) {
                    listener.onPropertySet(new PropertyValue(property, value));
                }
            }
            return this;
        }

        @Override
        public IStateStyle setConfig(AnimConfig config, AnimProperty... properties) {
            this.config = config;
            return this;
        }

        @Override
        public void cancel() {
            target.getState().runningAnims.clear();
        }

        @Override
        public void cancel(AnimProperty... properties) {
            for (AnimProperty property : properties) {
                RunningAnim anim = running(property);
                if (anim != null) target.getState().runningAnims.remove(anim);
            }
        }

        @Override
        public long predictDuration(Object... propertyValues) {
            long longest = 0;
            for (int i = 0; i + 1 < propertyValues.length; i += 2) {
                RunningAnim anim = new RunningAnim();
                anim.property = property(propertyValues[i]);
                anim.value = target.getPropertyValue(anim.property);
                anim.toValue = ((Number) propertyValues[i + 1]).floatValue();
                anim.ease = config.ease;
                long ms = 0;
                while (!step(anim, 0.016f) && ms < 10000) ms += 16;
                longest = Math.max(longest, ms);
            }
            return longest;
        }

        /** Jumps the given properties (all when none are given) to their goals. */
        @Override
        public void end(Object... propertyValues) {
            ArrayList<PropertyValue> changed = new ArrayList<>();
            for (RunningAnim anim : target.getState().runningAnims) {
                boolean match = propertyValues.length == 0;
                for (Object key : propertyValues) match |= property(key).equals(anim.property);
                if (!match) continue;
                target.getState().runningAnims.remove(anim);
                apply(anim.property, anim.toValue);
                changed.add(new PropertyValue(anim.property, anim.toValue));
            }
            if (!changed.isEmpty()) target.getState().updater.update(changed);
        }

        @Override
        public IStateStyle addListener(PropertyListener listener) {
            target.getState().updater.listeners.add(listener);
            return this;
        }

        @Override
        public void clean() {
            Folme.clean(target);
        }

        void schedule() {
            if (!scheduled && target.getState().hasRunning()) {
                scheduled = true;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        /**
         * Advances a spring (damping ratio, response) by dt seconds; true once it rests at its goal
         * within the property's minimum visible change.
         */
        boolean step(RunningAnim anim, float dt) {
            float damping = 0.95f, response = 0.35f;
            if (anim.ease != null && anim.ease.factors.length >= 2) {
                damping = anim.ease.factors[0];
                response = anim.ease.factors[1];
            }
            double stiffness = Math.pow(2 * Math.PI / response, 2);
            double friction = 4 * Math.PI * damping / response;
            for (float t = 0; t < dt; t += 0.004f) {
                float h = Math.min(0.004f, dt - t);
                anim.velocity += (float) ((-stiffness * (anim.value - anim.toValue) - friction * anim.velocity) * h);
                anim.value += anim.velocity * h;
            }
            float min = target.getFloatValue(anim.property);
            if (Math.abs(anim.value - anim.toValue) < min && Math.abs(anim.velocity) < min * 16) {
                anim.value = anim.toValue;
                return true;
            }
            return false;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            scheduled = false;
            if (!target.isAlive()) {
                cancel();
                return;
            }
            float dt = lastFrame == 0 ? 0.016f : Math.min((frameTimeNanos - lastFrame) / 1e9f, 0.05f);
            lastFrame = frameTimeNanos;
            ArrayList<PropertyValue> changed = new ArrayList<>();
            for (RunningAnim anim : target.getState().runningAnims) {
                if (anim.delay > 0) {
                    anim.delay -= (long) (dt * 1000);
                    continue;
                }
                if (step(anim, dt)) target.getState().runningAnims.remove(anim);
                apply(anim.property, anim.value);
                changed.add(new PropertyValue(anim.property, anim.value));
            }
            if (!changed.isEmpty()) target.getState().updater.update(changed);
            if (target.getState().hasRunning()) {
                schedule();
            } else {
                lastFrame = 0;
                target.onAnimationEnd(true);
            }
        }
    }
}
