package app.state;

import app.property.AnimProperty;
import ease.EaseFactory;

/**
 * One property animating on a Folme target: spring position, speed and goal.
 */
public final class RunningAnim {
    public AnimProperty property;
    public float value;
    public float velocity;
    public float toValue;
    public long delay;
    public EaseFactory.EaseStyle ease;
}
