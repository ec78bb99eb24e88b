package easing;

import android.view.animation.Interpolator;

/**
 * Under-damped spring: x(t) = 1 + e^(decayRate t) (cosCoefficient cos(w t) + sinCoefficient
 * sin(w t)), with w the damped frequency and t the animation fraction in seconds.
 */
public class DampedSpring implements Interpolator {
    public float dampingRatio = 0.95f;
    public float mass = 1f;
    public float response = 0.6f;
    public float initialValue = -1f;
    public float decayRate;
    public float dampedFrequency;
    public float cosCoefficient;
    public float sinCoefficient;

    public DampedSpring() {
        double stiffness = Math.pow(2 * Math.PI / response, 2) * mass;
        double damping = dampingRatio * 4 * Math.PI * mass / response;
        decayRate = (float) (-damping / 2);
        dampedFrequency = (float) (Math.sqrt(4 * stiffness - damping * damping) / 2);
        cosCoefficient = initialValue;
        sinCoefficient = -decayRate * initialValue / dampedFrequency;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 + Math.exp(decayRate * t) * (cosCoefficient * Math.cos(dampedFrequency * t)
                + sinCoefficient * Math.sin(dampedFrequency * t)));
    }
}
