package app.tile.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline provider that sets the outline alpha to zero.
 */
public final class TransparentOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        // The outline has no shape and zero alpha, so elevation casts no visible shadow.
        outline.setAlpha(0f);
    }
}
