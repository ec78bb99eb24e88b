/*
 * Mirrors the host's tile list as the expanded grid. On each host change it discards every
 * TileRecord and builds a new view per tile. Each record is registered as its tile's callback and
 * handed to the paged layout. Records share the panel's QSDetail, so a tile can open its detail
 * page there. Listening is passed to the layout and starts with a refresh of every tile.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.customize.QSCustomizer;

import java.util.ArrayList;

import app.tile.view.QsTileView;
import app.tile.view.TileIconView;
import tiles.BaseTileView;

/**
 * The expanded quick-settings grid: one TileRecord (tile + view) per tile of the host, laid out
 * by the paged tile layout.
 */
public class QSPanel extends LinearLayout implements QSHostImpl.Callback {
    public final ArrayList<TileRecord> records = new ArrayList<>();
    public QSHostImpl host;
    public QSTileLayout tileLayout;
    public QSCustomizer customizer;
    public QSDetail detail;
    public boolean listening;
    public boolean expanded;

    public QSPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PagedTileLayout pagedLayout = findViewById(R.id.qs_tile_layout);
        // The page indicator is handed to the paged layout, the only tile layout this panel uses.
        pagedLayout.setPageIndicator(findViewById(R.id.qs_page_indicator));
        tileLayout = pagedLayout;
    }

    public QSHostImpl getHost() {
        return host;
    }

    public void setHost(QSHostImpl host) {
        // Leaving the old host's callback list stops that host from rebuilding this panel.
        if (this.host != null) this.host.removeCallback(this);
        this.host = host;
        host.addCallback(this);
        // Builds the records at once from the new host's current tiles.
        onTilesChanged();
    }

    public QSTileLayout getTileLayout() {
        return tileLayout;
    }

    public QSTile getTile(String tileSpec) {
        for (TileRecord record : records) {
            // Linear search over the records; null when no tile has this spec.
            if (tileSpec.equals(record.tile.tileSpec)) return record.tile;
        }
        return null;
    }

    @Override
    public void onTilesChanged() {
        for (TileRecord record : records) {
            tileLayout.removeTile(record);
            // Clearing the tile's callbacks stops it from updating the discarded view.
            record.tile.removeCallbacks();
        }
        records.clear();
        for (QSTile tile : host.tiles.values()) {
            TileRecord record = new TileRecord(tile, new QsTileView(getContext(), new TileIconView(getContext()), false));
            // Set before addCallback, which pushes the current state into the view straight away.
            record.detail = detail;
            tile.addCallback(record);
            records.add(record);
            tileLayout.addTile(record);
        }
    }

    /** Asks every tile for its current state. */
    public void refresh() {
        for (TileRecord record : records) record.tile.refreshState();
    }

    public void setListening(boolean listening) {
        // Repeated calls with the same value do nothing, so tiles are not refreshed twice.
        if (this.listening == listening) return;
        this.listening = listening;
        tileLayout.setListening(listening);
        // On start every tile posts a refresh, so the views catch up on changes made while not
        // listening.
        if (listening) refresh();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** A tile with its view; as a callback of the tile it passes the states to the view. */
    public static class TileRecord implements QSTile.Callback {
        public final QSTile tile;
        public final BaseTileView tileView;
        /** Where the tile's detail page opens; null where tiles have none. */
        public QSDetail detail;

        public TileRecord(QSTile tile, BaseTileView tileView) {
            this.tile = tile;
            this.tileView = tileView;
            // The view binds to the tile as the record is built, before any state arrives.
            tileView.init(tile);
        }

        @Override
        public void onStateChanged(QSTile.State state) {
            tileView.handleStateChanged(state);
        }

        @Override
        public void onShowDetail(boolean show) {
            // Closing passes null, which QSDetail treats as closing whatever page is open.
            if (detail != null) detail.showDetail(show ? this : null);
        }

        @Override
        public void onToggleStateChanged(boolean state) {
        }

        @Override
        public void onScanStateChanged(boolean state) {
        }
    }

    public interface QSTileLayout {
        void addTile(TileRecord tile);

        void removeTile(TileRecord tile);

        int getTileTop(TileRecord tile);

        boolean updateTiles();

        void setListening(boolean listening);
    }
}
