/*
 * Passes every touch on the view to a touch-style helper kept on the tile, creating and
 * initialising it on the first touch. Returning false leaves the event unconsumed, so click and
 * long-click listeners still receive it.
 */
package app.tile.view;

import android.view.MotionEvent;
import android.view.View;

import com.welvelia.shades.animation.Folme;

import folme.TouchStyle;

/**
 * Touch listener that lazily creates the tile's touch animation and forwards events to it.
 */
public final class TileTouchListener implements View.OnTouchListener {

    public final QsTileView tile;

    public TileTouchListener(QsTileView tile) {
        this.tile = tile;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (tile.touchHelper == null) {

            TouchStyle helper = (TouchStyle) ((Folme.FolmeTarget) Folme.useAt(v)).touch();
            helper.initDefaults();
            tile.touchHelper = helper;
        }
        tile.touchHelper.handleTouch(v, event);
        return false;
    }
}
