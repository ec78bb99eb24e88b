package core.shades.common.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Curves of the brightness slider and mirror fades. */
public final class Interpolators {
    public static final Interpolator fadeIn = new PathInterpolator(0.4f, 0f, 1f, 1f);
    public static final Interpolator fadeOut = new PathInterpolator(0f, 0f, 0.8f, 1f);
    public static final Interpolator resize = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
}
