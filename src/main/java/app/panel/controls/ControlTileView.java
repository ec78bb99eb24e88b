/*
 * QsTileView subclass for customizer tiles, passing its context, icon view and flag straight to
 * the parent constructor.
 */
package app.panel.controls;

import android.content.Context;

import app.tile.view.QsTileView;
import app.tile.view.TileIconView;

public final class ControlTileView extends QsTileView {

    public ControlTileView(Context context, TileIconView icon, boolean b) {
        super(context, icon, b);
    }
}
