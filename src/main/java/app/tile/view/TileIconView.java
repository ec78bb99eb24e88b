/*
 * Icon view that reloads its drawable only when the on/off value or the icon object changes,
 * resolving it through TileIconResolver. lastState and the view tag under qs_icon_tag remember
 * what was last applied, so repeated identical states cost nothing. setTint picks a color from the
 * active flag and the configured icon shape, then either sets it at once or animates to it, and
 * restarts an animated vector drawable if present.
 */
package app.tile.view;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import app.animation.state.PanelSettings;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSImageIconView;
import com.welvelia.shades.panel.qs.QSTile;

import java.util.Objects;

/**
 * Tile icon view with state animation and shape tinting.
 */
public final class TileIconView extends QSImageIconView {

    /**
     * -1 never equals the computed 0 or 1, so the first update always loads a drawable.
     */
    public int lastState = -1;

    public TileIconView(Context context) {
        super(context);
    }

    @Override
    public final void updateIcon(QSTile.State state) {

        // Non-boolean states always count as 0, so only the icon comparison can trigger their
        // reload.
        int newState = (state instanceof QSTile.BooleanState)
                && ((QSTile.BooleanState) state).value ? 1 : 0;

        if (lastState != newState
                || !Objects.equals(state.icon, getTag(R.id.qs_icon_tag))) {

            Drawable drawable = TileIconResolver.resolveIcon(state, mContext);
            if (drawable != null) {
                // Auto-mirroring is turned off so the icon is not flipped in right-to-left
                // layouts.
                drawable.setAutoMirrored(false);
            }

            setImageDrawable(drawable);
            lastState = newState;
            setTag(R.id.qs_icon_tag, state.icon);
        }
    }

    @Override
    public void setTint(boolean active) {
        boolean allowAnimations = isShown();
        boolean vectorTileAnimator = getDrawable() instanceof AnimatedVectorDrawable;

        int color;
        int shape = PanelSettings.qsIconShape;
        if (shape > 0) {
            boolean outlineShape = shape == R.drawable.ic_qs_shape_circle_outline
                    || shape == R.drawable.ic_qs_shape_circle_dash
                    || shape == R.drawable.ic_qs_shape_rect_outline
                    || shape == R.drawable.ic_qs_shape_round_rect_outline;
            // Outline shapes use colorActive when active, filled shapes use colorActiveShape; both
            // use colorInactiveShape when inactive.
            color = outlineShape
                    ? (active ? QSHostImpl.colorActive : QSHostImpl.colorInactiveShape)
                    : (active ? QSHostImpl.colorActiveShape : QSHostImpl.colorInactiveShape);
        } else {
            color = active ? QSHostImpl.colorActive : QSHostImpl.colorInactive;
        }

        // The color is applied directly, cancelling any running tint animation, when the drawable
        // is animated, the view is not shown, or no tint was applied yet (currentTint 0);
        // otherwise the tint animates from the old color.
        if (vectorTileAnimator || !allowAnimations || currentTint == 0) {

            if (tintAnimator != null) tintAnimator.cancel();
            setTint(color);
        } else {

            animateTint(currentTint, color);
        }
        currentTint = color;

        if (vectorTileAnimator) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) getDrawable();
            avd.mutate();
            if (avd.isRunning()) {
                avd.stop();
                avd.reset();
            }
            // A running animation is stopped and reset first so start always plays from the
            // beginning; when not shown it is stopped immediately after starting.
            avd.start();
            if (!allowAnimations) {
                avd.stop();
            }
        }
    }
}
