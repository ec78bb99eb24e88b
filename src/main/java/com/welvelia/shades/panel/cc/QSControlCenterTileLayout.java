/*
 * Builds one tile view per tile of a host that is created on first attach. The tiles are split
 * between the owning panel's big tiles grid and this view, and the ones kept here are measured and
 * placed in a grid with fixed-width cells. The host calls back into onTilesChanged, which rebuilds
 * every record and view from scratch, so controlCenterPanel must be set before the first attach.
 * The listening flag is kept so that tiles created later get the current state.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSPanel;
import com.welvelia.shades.panel.qs.QSTile;

import java.util.ArrayList;
import java.util.Collection;

import app.animation.interp.TileListenerAdapter;
import app.animation.interp.UsageAwareQsPanel;
import app.animation.state.ControlCenterSettings;
import app.animation.state.MediaControls;
import app.animation.state.PanelSettings;
import app.animation.state.SettingsDefaults;
import app.tile.view.QsTileView;
import app.tile.view.TileIconView;

/**
 * Tile grid of the control centre: the first bigTileCount tiles go to the big tiles grid, the
 * rest are laid out here in columnCount columns.
 */
public class QSControlCenterTileLayout extends ViewGroup implements QSHostImpl.Callback, ControlCenterSettings.Refreshable {
    /**
     * Holds one record per tile from the last rebuild, covering both the big grid and this view.
     */
    public final ArrayList<QSPanel.TileRecord> records = new ArrayList<>();
    public QSHostImpl qsHost;
    public QSControlCenterPanel controlCenterPanel;
    public Collection<QSTile> tiles;
    public int rowCount = PanelSettings.numRows;
    public int columnCount = PanelSettings.numColumns;
    /**
     * The first four tiles in the host's order go to the big grid.
     */
    public int bigTileCount = 4;
    public int cellHeight;
    public boolean listening;

    public QSControlCenterTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops a second attach from creating and registering another host.
        if (qsHost == null) {
            // The host's tiles click system tiles and close the panels through the service.
            qsHost = new UsageAwareQsPanel(SettingsDefaults.callbacks.service);
            qsHost.addCallback(this);
            qsHost.register();
            // Called directly, so the tiles appear without waiting for a host callback.
            onTilesChanged();
        }
    }

    @Override
    public void onTilesChanged() {
        tiles = qsHost.tiles.values();
        // Callbacks are removed from the old tiles before their records are dropped.
        for (QSPanel.TileRecord record : records) record.tile.removeCallbacks();
        records.clear();
        removeAllViews();
        ViewGroup bigTiles = controlCenterPanel.bigTilesGrid;
        bigTiles.removeAllViews();
        for (QSTile tile : tiles) {
            QsTileView tileView = new QsTileView(getContext(), new TileIconView(getContext()), false);
            tileView.setGravity(Gravity.CENTER_HORIZONTAL);
            QSPanel.TileRecord record = new QSPanel.TileRecord(tile, tileView);
            tile.addCallback(new TileListenerAdapter(this, record));
            tile.setListening(listening);
            records.add(record);
            // The big grid's child count serves as the counter. With bigTileCount 4 and 10 tiles,
            // tiles 1 to 4 go to the grid and tiles 5 to 10 to this view.
            if (bigTiles.getChildCount() < bigTileCount) bigTiles.addView(record.tileView);
            else addView(record.tileView);
        }
    }

    public void updateResources() {
        // The next onMeasure replaces this value with the height of the tallest child.
        cellHeight = PanelSettings.qsSize * 2;
    }

    public void requestTileLayout() {
        // Rebuilds every tile view, not only their positions.
        onTilesChanged();
        requestLayout();
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        for (QSPanel.TileRecord record : records) record.tile.setListening(listening);
        // The media player in this panel follows its playback only while the panel shows.
        if (MediaControls.panelHolder != null) MediaControls.panelHolder.setListening(listening);
        // Tile states are refreshed when listening starts.
        if (listening) refresh();
    }

    @Override
    public void refresh() {
        for (QSPanel.TileRecord record : records) record.tile.refreshState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The divisor is kept at 1 or more. For example, a width of 1080 with 5 columns gives 216
        // px cells.
        int cellWidth = width / Math.max(columnCount, 1);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The tallest child sets cellHeight, so every row has the same height.
            height = Math.max(height, child.getMeasuredHeight());
        }
        cellHeight = height;
        // Ceiling division: 7 tiles in 5 columns gives (7 + 4) / 5 = 2 rows, so the height is 2 ×
        // cellHeight.
        int rows = (getChildCount() + columnCount - 1) / Math.max(columnCount, 1);
        setMeasuredDimension(width, rows * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / Math.max(columnCount, 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed row by row. With 5 columns, child 7 goes to column 2 of row 1.
            int left = (i % columnCount) * cellWidth;
            int top = (i / columnCount) * cellHeight;
            // Each child keeps its measured height and sits at the top of its cell.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
        }
    }
}
