package app.animation.interp;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import easing.BaseCurve;
import easing.BounceCurve;
import easing.DampedSpring;
import easing.FadeSpring;
import easing.OvershootCurve;

/** Shared animation curves and spring configurations used across the panel. */
public final class AnimationConfig {
    public static final BaseCurve baseCurve = new BaseCurve();

    /** Used for fade-in animations. */
    public static final FadeSpring fadeInSpring;

    /** Used for fade-out animations. */
    public static final FadeSpring fadeOutSpring;

    /** Damped spring whose coefficients are derived in the static block. */
    public static final DampedSpring dampedSpring;

    public static final BounceCurve bounceCurve;

    public static final OvershootCurve overshootCurve;

    public static final DecelerateInterpolator decelerateCurve;

    static {
        new PathInterpolator(0.4F, 0.0F, 0.2F, 1.0F);
        fadeInSpring = new FadeSpring();
        fadeOutSpring = new FadeSpring();

        // Coefficients are computed from the spring's values before the new parameters are set
        DampedSpring spring = new DampedSpring();
        // Derived from the spring's default values before they are overwritten below: damping =
        // dampingRatio × 4π × mass, and the coefficient is damping / response.
        double damping = spring.dampingRatio * 12.566370614359172 * spring.mass;
        double response = spring.response;
        float dampingCoefficient = (float) (damping / response);
        float start = spring.cosCoefficient = spring.initialValue;
        spring.sinCoefficient = (0.0F - spring.decayRate * start) / spring.dampedFrequency;
        spring.dampingRatio = 0.95F;
        spring.initialValue = -1.0F;
        // Stiffness k = (2π / response)² × mass; e.g. response 0.5 and mass 1 give about 157.9.
        float stiffness = (float) (Math.pow(6.283185307179586 / response, 2.0) * spring.mass);
        spring.mass = 1.0F;
        // Decay is -c/2 and damped frequency is sqrt(4k − c²)/2; this needs 4k > c², otherwise the
        // sqrt yields NaN.
        spring.decayRate = -(dampingCoefficient / 2.0F * 1.0F);
        spring.response = 0.6F;
        spring.dampedFrequency = (float) Math.sqrt(4.0F * stiffness - dampingCoefficient * dampingCoefficient) / 2.0F;
        // dampingRatio and response are each set twice; the kept values are 0.85 and 0.67.
        spring.dampingRatio = 0.85F;
        spring.response = 0.67F;
        dampedSpring = spring;

        bounceCurve = new BounceCurve();
        overshootCurve = new OvershootCurve();
        // A factor below 1 gives a gentler ease-out than the default of 1.
        decelerateCurve = new DecelerateInterpolator(0.72f);
    }
}
