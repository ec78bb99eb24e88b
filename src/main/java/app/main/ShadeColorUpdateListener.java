/*
 * Animates the shade preview background: each frame's animated value is unboxed to an int colour
 * and applied as the shade background colour.
 */
package app.main;

import android.animation.ValueAnimator;

import com.welvelia.shades.activities.ColorsActivity;

public final class ShadeColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ColorsActivity colorsActivity;

    public ShadeColorUpdateListener(final ColorsActivity colorsActivity) {
        this.colorsActivity = colorsActivity;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Throws ClassCastException unless the animator yields Integer values.
        final int color = (Integer) valueAnimator.getAnimatedValue();
        colorsActivity.shadePreview.setShadeBackgroundColor(color);
    }
}
