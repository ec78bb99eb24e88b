package controllers;

import app.anim.AnimTarget;
import app.property.AnimProperty;
import app.property.IntAnimProperty;
import ease.EaseFactory;
import timing.FrameHandle;

/**
 * Runs one property of a target along its ease, a spring of {damping ratio, response in seconds},
 * from the start to the end value (floatValues, or intValues for an int property), leaving at the
 * speed (units a second) that the target holds for the property.
 */
public final class AnimationController {
    public final AnimTarget target;
    public final AnimProperty property;
    public final EaseFactory.EaseStyle ease;
    /** The transition's from and to values of the property; from is null when it names none. */
    public Number fromValue;
    public Number toValue;
    public float[] floatValues;
    public int[] intValues;
    public final FrameHandle frameHandle = new FrameHandle();
    public boolean running;
    /** Milliseconds since the start. */
    public long elapsed;
    double startSpeed;

    public AnimationController(AnimTarget target, AnimProperty property, EaseFactory.EaseStyle ease) {
        this.target = target;
        this.property = property;
        this.ease = ease;
    }

    double value(int index) {
        return intValues != null ? intValues[index] : floatValues[index];
    }

    public void prepare() {
        startSpeed = target.getDoubleValue(property);
    }

    /** The spring's value elapsed milliseconds after the start (a damping ratio of 1 or more runs critically damped). */
    public double computeValue() {
        double end = value(1), offset = value(0) - end, t = elapsed / 1000.0;
        double damping = ease.factors[0], omega = 2 * Math.PI / ease.factors[1];
        if (damping >= 1) {
            return end + (offset + (startSpeed + omega * offset) * t) * Math.exp(-omega * t);
        }
        double damped = omega * Math.sqrt(1 - damping * damping);
        return end + Math.exp(-damping * omega * t) * (offset * Math.cos(damped * t)
                + (startSpeed + damping * omega * offset) / damped * Math.sin(damped * t));
    }

    /**
     * Moves on by delta milliseconds and writes the value and speed to the target; true once the
     * property rests at its end within its minimum visible change.
     */
    public boolean step(long delta) {
        double last = frameHandle.value;
        elapsed += delta;
        double value = computeValue();
        double speed = delta > 0 ? (value - last) * 1000 / delta : startSpeed;
        float min = target.getFloatValue(property);
        boolean done = Math.abs(value - value(1)) < min && Math.abs(speed) < min * 16;
        if (done) {
            value = value(1);
            speed = 0;
        }
        frameHandle.value = value;
        if (property instanceof IntAnimProperty) {
            target.setIntValue((IntAnimProperty) property, (int) Math.round(value));
        } else {
            target.setFloatValue(property, (float) value);
        }
        target.setDoubleValue(property, speed);
        return done;
    }

    /** Drops the property's speed: it rests. */
    public void release() {
        target.setDoubleValue(property, 0);
    }
}
