package com.welvelia.shades.stack;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * Timing of a flung row: at most maxLengthSeconds, on a curve that starts at the finger's speed.
 * Flings slower than minVelocityPxPerSecond (250 dp/s) get a plain curve.
 */
public final class SpringHelper {
    public final SpringState properties = new SpringState();
    public final float maxLengthSeconds;
    public final float minVelocityPxPerSecond;
    public final float highVelocityPxPerSecond;

    public SpringHelper(Context context, float maxLengthSeconds) {
        float density = context.getResources().getDisplayMetrics().density;
        this.maxLengthSeconds = maxLengthSeconds;
        minVelocityPxPerSecond = 250 * density;
        highVelocityPxPerSecond = 3000 * density;
    }

    public static final class SpringState {
        public Interpolator interpolator;
    }

    /** Covers distance px at a constant velocity (px/s) in an animation of durationSeconds. */
    public static final class SpringRange implements Interpolator {
        public final float durationSeconds, velocity, distance;

        public SpringRange(float durationSeconds, float velocity, float distance) {
            this.durationSeconds = durationSeconds;
            this.velocity = velocity;
            this.distance = distance;
        }

        @Override
        public float getInterpolation(float input) {
            return input * durationSeconds * velocity / distance;
        }
    }

    /** Follows start at first and end at last, blended by the crossfade curve. */
    public static final class SpringInterpolator implements Interpolator {
        public final Interpolator start, end, crossfade;

        public SpringInterpolator(Interpolator start, Interpolator end, Interpolator crossfade) {
            this.start = start;
            this.end = end;
            this.crossfade = crossfade;
        }

        @Override
        public float getInterpolation(float input) {
            float t = crossfade.getInterpolation(input);
            return (1 - t) * start.getInterpolation(input) + t * end.getInterpolation(input);
        }
    }
}
