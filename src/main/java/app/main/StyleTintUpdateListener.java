/*
 * Applies each animated colour as the image view's tint, wrapped in a single-state ColorStateList
 * so that every view state uses the same colour.
 */
package app.main;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.widget.ImageView;

public final class StyleTintUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView targetImage;

    public StyleTintUpdateListener(final ImageView targetImage) {
        this.targetImage = targetImage;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final ColorStateList tint = ColorStateList.valueOf((Integer) valueAnimator.getAnimatedValue());
        targetImage.setImageTintList(tint);
    }
}
