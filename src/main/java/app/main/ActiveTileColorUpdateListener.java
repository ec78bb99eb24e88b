/*
 * Pushes each animated colour frame into the colours screen's shade preview as the active tile
 * colour, so the tile recolours smoothly.
 */
package app.main;

import android.animation.ValueAnimator;

import com.welvelia.shades.activities.ColorsActivity;

public final class ActiveTileColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ColorsActivity colorsActivity;

    public ActiveTileColorUpdateListener(final ColorsActivity colorsActivity) {
        this.colorsActivity = colorsActivity;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The cast requires an animator that yields Integer values.
        colorsActivity.shadePreview.setActiveTileColor((Integer) valueAnimator.getAnimatedValue());
    }
}
