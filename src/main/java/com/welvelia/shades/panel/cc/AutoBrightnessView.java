/*
 * Finds the host's tile for TILE_SPEC, creating it if the host has none, then builds a tile view
 * for it. The view is registered as the tile's callback through a TileRecord and added to this
 * layout.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSPanel;
import com.welvelia.shades.panel.qs.QSTile;

import app.tile.view.QsTileView;
import app.tile.view.TileIconView;
import tiles.BaseTileView;

/** Holds the tile shown beside the brightness slider, sized like the other tiles. */
public class AutoBrightnessView extends FrameLayout {
    public static final String TILE_SPEC = "auto_brightness";
    public QSTile tile;
    public BaseTileView tileView;

    public AutoBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHost(QSHostImpl host) {
        // A tile that already exists in the host is reused before a new one is created.
        tile = host.tiles.get(TILE_SPEC);
        if (tile == null) tile = host.createTile(TILE_SPEC);
        // If the host cannot create the tile, no tile view is added.
        if (tile == null) return;
        tileView = new QsTileView(getContext(), new TileIconView(getContext()), true);
        tile.addCallback(new QSPanel.TileRecord(tile, tileView));
        addView(tileView);
    }
}
