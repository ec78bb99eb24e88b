/*
 * Curve that clamps its input into a ClampedCurve's min and max before applying that curve's inner
 * curve, so source must be a ClampedCurve for transform. The subtitle decoder's output buffers use
 * source only to reach their decoder.
 */
package app.subtitle;

import app.motion.ClampedCurve;
import app.motion.Curve;

import io.Ranges;

public final class ScaledCurveFunction implements Curve {
    public final Object source;
    public ScaledCurveFunction(Object source) {
        this.source = source;
    }

    @Override
    public final double transform(double d) {
        ClampedCurve curve = (ClampedCurve) this.source;
        return curve.inner.transform(Ranges.clamp(d, curve.min, curve.max));
    }
}
