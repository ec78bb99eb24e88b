/*
 * Drives a view's scale through its IStateStyle from touch events: a press animates SCALE_X and
 * SCALE_Y to scale, and a release animates them back to 1. scale starts at 1, so pressing shows no
 * change until initDefaults sets it to 0.9.
 */
package folme;

import android.view.MotionEvent;
import android.view.View;

import app.property.ViewProperties;
import com.welvelia.shades.animation.IStateStyle;

/**
 * Touch feedback of a view: it shrinks while pressed and springs back on release.
 */
public final class TouchStyle {
    final IStateStyle state;
    float scale = 1f;

    public TouchStyle(IStateStyle state) {
        this.state = state;
    }

    public void initDefaults() {
        scale = 0.9f;
    }

    public void handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state.to(ViewProperties.SCALE_X, scale, ViewProperties.SCALE_Y, scale);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP so a gesture taken over by a parent still restores full
            // size. Moves are ignored.
            case MotionEvent.ACTION_CANCEL:
                state.to(ViewProperties.SCALE_X, 1f, ViewProperties.SCALE_Y, 1f);
                break;
        }
    }
}
