/*
 * Decides whether a fling velocity is absorbed by an EdgeEffect. It estimates a fling distance
 * from the velocity and the screen density along a logarithmic spline curve. It absorbs only when
 * that distance fits within the effect's current distance times the edge size.
 */
package compose.overscroll;

import android.os.Build;
import android.widget.EdgeEffect;

import numbers.Rounding;

import unit.Density;

public final class EdgeEffectDistance {

    public static float absorbVelocity(EdgeEffect edgeEffect, float velocity, float edgeSize, Density density) {
        float scale = FlingSpline.scale;
        double densityPpi = density.getDensity() * 386.0878f * 160.0f * 0.84f;
        double dAbs = Math.abs(velocity) * 0.35f;
        double distanceScale = FlingSpline.scale * densityPpi;
        double log = Math.log(dAbs / distanceScale);
        float flingDistance = (float) (Math.exp(FlingSpline.exponentNumerator / FlingSpline.exponentDenominator * log) * distanceScale);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 31 the edge distance counts as 0, so the limit is 0 and only a non-positive
        // fling distance passes.
        if (flingDistance <= (sdkInt >= 31 ? EdgeEffectReflection.getDistance(edgeEffect) : 0.0f) * edgeSize) {
            int i = Rounding.toInt(velocity);
            if (sdkInt >= 31) {
                edgeEffect.onAbsorb(i);
                return velocity;
            }
            // Before API 31 an effect that is still running is not re-triggered, but the velocity
            // is reported as absorbed either way.
            if (edgeEffect.isFinished()) {
                edgeEffect.onAbsorb(i);
            }
            return velocity;
        }
        // Zero tells the caller that none of the velocity was absorbed.
        return 0.0f;
    }
}
