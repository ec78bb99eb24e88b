/*
 * A PathInterpolator that follows the given Path, with a constant of 450 exposed as DURATION.
 */
package com.welvelia.shades.stack;

import android.graphics.Path;
import android.view.animation.PathInterpolator;

public final class SlideInterpolator extends PathInterpolator {
    public static final float DURATION = 200.0F + 250.0F;

    public SlideInterpolator(Path path) {
        super(path);
    }
}
