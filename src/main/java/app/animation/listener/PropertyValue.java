package app.animation.listener;

import app.property.AnimProperty;
import controllers.AnimationController;

/**
 * One property's value in a Folme update; an animation item refreshes the same instance each frame.
 */
public final class PropertyValue {
    public AnimProperty property;
    public Number value;
    public float velocity;
    public AnimationController controller;
    public boolean changed;
    public boolean finished;
    /** Set when the animation stopped short of its end value. */
    public boolean dirty;
}
