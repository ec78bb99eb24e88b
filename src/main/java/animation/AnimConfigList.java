/*
 * Keeps a list of AnimConfig copies and merges them for one property. A config takes part when its
 * relatedProperty passes Bits.isValid, or when Bits.isRelated links it to the property asked for.
 * getEase picks one ease from those configs. combine folds a running value through a Combiner,
 * visiting the configs in list order and starting from a given initial value. The static combiners
 * below are the ready-made folds.
 */
package animation;

import app.property.AnimProperty;
import ease.EaseFactory;
import util.Bits;

import java.util.ArrayList;

public final class AnimConfigList
{
    /**
     * Adds each config's delay to the running total. For example, initial 0L with delays 100 and
     * 50 gives 150.
     */
    public static final Combiner<Long> delayCombiner = new Combiner<Long>()
    {
        @Override
        public final Object combine(AnimConfig animConfig, Object value)
        {
            return (Long) value + animConfig.delay;
        }
    };
    public static final Combiner<Float> maxSpeedCombiner = new Combiner<Float>()
    {
        @Override
        public final Object combine(AnimConfig animConfig, Object value)
        {
            Float speed = (Float) value;
            // A config with no speed set leaves the running value unchanged.
            if (animConfig.fromSpeed == Float.MAX_VALUE) {
                return speed;
            }
            // If nothing has been taken yet (the running value is still MAX_VALUE), the config's
            // speed is used; otherwise the larger speed wins. For example, from MAX_VALUE, speeds
            // 2.0 and then 5.0 give 2.0 and then 5.0.
            return speed.floatValue() == Float.MAX_VALUE ? animConfig.fromSpeed : Math.max(speed.floatValue(), animConfig.fromSpeed);
        }
    };
    public static final Combiner<Long> nonNegativeLongCombiner = new Combiner<Long>()
    {
        @Override
        public final Object combine(AnimConfig animConfig, Object value)
        {
            // Ignores the config and clamps the running value at zero, so -3 becomes 0.
            return Math.max(((Long) value).longValue(), 0L);
        }
    };
    public static final Combiner<Integer> nonNegativeIntCombiner = new Combiner<Integer>()
    {
        @Override
        public final Object combine(AnimConfig animConfig, Object value)
        {
            return Math.max(((Integer) value).intValue(), 0);
        }
    };

    public final ArrayList<AnimConfig> configs = new ArrayList<>();

    public final void addConfig(AnimConfig other)
    {
        // Null is ignored. A copy is stored, so later changes to other do not reach the list.
        if (other != null && !configs.contains(other)) {
            configs.add(new AnimConfig(other));
        }
    }

    public final EaseFactory.EaseStyle getEase(AnimProperty property)
    {
        EaseFactory.EaseStyle ease = null;
        AnimConfig easeConfig = null;

        // For example, config A has an ease and a relatedProperty that passes isValid, and config
        // B lists property P. For P, A is picked first, then B replaces it under the
        // general-versus-listed rule below.
        for (AnimConfig m : configs) {
            if (m.ease == null) {
                continue;
            }

            if (Bits.isValid(m.relatedProperty) || Bits.isRelated(property, m.relatedProperty)) {
                // A later config replaces the pick when the current pick is general and this one
                // lists properties, or when its ease is a spring.
                if (ease == null || easeConfig == null || (Bits.isValid(easeConfig.relatedProperty) && !Bits.isValid(m.relatedProperty)) || EaseFactory.isOn(m.ease.style)) {
                    ease = m.ease;
                    easeConfig = m;
                }
            }
        }

        // With no matching ease, the result is the default spring.
        return (ease == null) ? EaseFactory.DEFAULT : ease;
    }

    public final Object combine(Object tag, AnimProperty property, Combiner combiner, Number initialValue)
    {
        Object result = initialValue;

        // Each matching config is passed to the combiner once, in list order. The two branches
        // call it in the same way.
        for (AnimConfig m : configs) {
            if (Bits.isValid(m.relatedProperty)) {
                result = combiner.combine(m, result);
            }
            else if (Bits.isRelated(property, m.relatedProperty)) {
                result = combiner.combine(m, result);
            }
        }

        return result;
    }

    /**
     * Receives a config and the running value and returns the next value. Values are raw Objects,
     * so the initial value must match the combiner's cast: an Integer start given to delayCombiner
     * throws ClassCastException.
     */
    public interface Combiner<T>
    {
        Object combine(AnimConfig animConfig, Object value);
    }
}
