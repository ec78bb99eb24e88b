/*
 * Holds the settings for one animation: a start delay, a starting speed, an ease style, the
 * properties it applies to, and listeners. A fromSpeed of Float.MAX_VALUE means no speed is set,
 * and AnimConfigList's maxSpeedCombiner skips such configs.
 */
package animation;

import app.animation.listener.PropertyListener;
import app.property.AnimProperty;
import ease.EaseFactory;

import java.util.Arrays;
import java.util.HashSet;

public final class AnimConfig
{
    public long delay;
    public float fromSpeed;
    public EaseFactory.EaseStyle ease;
    public AnimProperty[] relatedProperty;
    public HashSet<PropertyListener> listeners;

    public AnimConfig()
    {
        // Starts at the no-speed marker, so a config that never sets a speed does not change a
        // max-speed merge.
        this.fromSpeed = Float.MAX_VALUE;
        this.listeners = new HashSet<>();
    }

    /**
     * Copies the other config field by field. The relatedProperty array is shared by reference,
     * and the listener set is new but holds the same listener objects. A null other gives a config
     * like the no-argument constructor.
     */
    public AnimConfig(AnimConfig other)
    {
        this.fromSpeed = Float.MAX_VALUE;
        this.listeners = new HashSet<>();

        if (other == null) {
            return;
        }

        this.delay = other.delay;
        this.ease = other.ease;
        this.relatedProperty = other.relatedProperty;
        this.listeners.addAll(other.listeners);
        this.fromSpeed = other.fromSpeed;
    }

    @Override
    public final String toString()
    {
        // minDuration and tag are printed as fixed text and do not come from any field.
        return "AnimConfig{" +
               ", delay=" + this.delay +
               ", minDuration = 0" +
               ", fromSpeed = " + this.fromSpeed +
               ", ease=" + ease +
               ", relatedProperty=" + Arrays.toString(relatedProperty) +
               ", tag = null" +
               ", listeners = " + Arrays.toString(listeners.toArray()) +
               '}';
    }

    /**
     * Unlike the other constructors, this one leaves every field at its Java default: listeners is
     * null, fromSpeed is 0 and ease is null.
     */
    public AnimConfig(int unused) {}
}
