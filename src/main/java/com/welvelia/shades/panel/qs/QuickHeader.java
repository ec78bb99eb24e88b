/*
 * Shows the host's first maxTiles tiles as a row of equal-width views, rebuilt on every host
 * change the same way as the full panel. It removes only its own records from the tiles' callback
 * lists. It forwards listening straight to each tile and fades the tile labels with the panel
 * expansion.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.tile.view.QsTileView;
import app.tile.view.TileIconView;

/** The row of the first maxTiles tiles shown while quick settings are collapsed. */
public class QuickHeader extends LinearLayout implements QSHostImpl.Callback {
    public final ArrayList<QSPanel.TileRecord> records = new ArrayList<>();
    public QSHostImpl host;
    public int maxTiles = 6;
    public boolean listening;

    public QuickHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setHost(QSHostImpl host) {
        if (this.host != null) this.host.removeCallback(this);
        this.host = host;
        host.addCallback(this);
        onTilesChanged();
    }

    public void setMaxTiles(int maxTiles) {
        this.maxTiles = maxTiles;
        // Without a host there are no tiles to rebuild from; the new limit applies once setHost is
        // called.
        if (host != null) onTilesChanged();
    }

    public QSTile getTile(String tileSpec) {
        for (QSPanel.TileRecord record : records) {
            if (tileSpec.equals(record.tile.tileSpec)) return record.tile;
        }
        return null;
    }

    @Override
    public void onTilesChanged() {
        removeAllViews();
        // Removes only this header's records, leaving the full panel's records on the same tiles.
        for (QSPanel.TileRecord record : records) record.tile.callbacks.remove(record);
        records.clear();
        for (QSTile tile : host.tiles.values()) {
            // With maxTiles 6 and nine tiles, the loop stops after six. A maxTiles of 0 shows
            // none. A negative limit is never reached, so every tile is shown.
            if (records.size() == maxTiles) break;
            QSPanel.TileRecord record = new QSPanel.TileRecord(tile,
                    new QsTileView(getContext(), new TileIconView(getContext()), true));
            tile.addCallback(record);
            records.add(record);
            // Width 0 with weight 1 splits the row evenly between the tiles.
            addView(record.tileView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        for (QSPanel.TileRecord record : records) record.tile.setListening(listening);
    }

    /** The labels appear as quick settings open. */
    public void setExpansion(float expansion) {
        // Expansion 0 hides the labels, and 1 shows them fully opaque.
        for (QSPanel.TileRecord record : records) ((QsTileView) record.tileView).getLabel().setAlpha(expansion);
    }
}
