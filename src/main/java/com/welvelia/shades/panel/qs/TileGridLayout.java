/*
 * Keeps tile records next to their views, holds each tile's listening in step with the layout's
 * own flag, and places the views row by row in equal-width cells. updateTiles chooses the column
 * count and resets rows unless fixedRows is set; its result tells the caller whether the grid
 * changed. onMeasure sets cellHeight to the tallest child, and onLayout reuses it, so layout
 * relies on a measure pass having run first.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.animation.state.PanelSettings;

/**
 * Lays its tiles out in a grid of columns x rows cells. With blockLandscape the column count is
 * shared (sharedState[0]) with the first page instead of following the orientation.
 */
public class TileGridLayout extends ViewGroup {
    public final ArrayList<QSPanel.TileRecord> tiles = new ArrayList<>();
    public int columns = PanelSettings.numColumns;
    public int rows = PanelSettings.numRows;
    public int defaultRows = PanelSettings.numRows;
    public boolean fixedRows;
    public boolean listening;
    public boolean blockLandscape;
    public int[] sharedState = {0};
    public int cellHeight;

    public TileGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // blockLandscape is still false here, so the first count follows the orientation and is
        // written into sharedState.
        updateTiles();
    }

    public void addTile(QSPanel.TileRecord tile) {
        tiles.add(tile);
        // A new tile starts in the layout's current listening state, matching the tiles added
        // before it.
        tile.tile.setListening(listening);
        addView(tile.tileView);
    }

    @Override
    public void removeAllViews() {
        tiles.clear();
        super.removeAllViews();
    }

    public void setListening(boolean listening) {
        if (this.listening == listening) return;
        this.listening = listening;
        for (QSPanel.TileRecord record : tiles) record.tile.setListening(listening);
    }

    public void setBlockLandscape(boolean blockLandscape) {
        this.blockLandscape = blockLandscape;
    }

    /** Re-reads the column count; true when it changed. */
    public boolean updateTiles() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, with numColumns 4 the result is 6 in landscape and 4 in portrait; with
        // blockLandscape set and sharedState[0] equal to 4, it stays 4 even in landscape.
        int newColumns = blockLandscape && sharedState[0] > 0 ? sharedState[0]
                : landscape ? PanelSettings.numColumns + 2 : PanelSettings.numColumns;
        // The count is written back even when not blocked, so another layout holding this same
        // array picks it up.
        sharedState[0] = newColumns;
        boolean changed = columns != newColumns || (!fixedRows && rows != defaultRows);
        columns = newColumns;
        if (!fixedRows) rows = defaultRows;
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / Math.max(columns, 1);
        cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        // The height counts every row, whether or not it is filled: with 3 rows, a tallest child
        // of 100 and padding of 8 above and below, it is 316.
        setMeasuredDimension(width, cellHeight * rows + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / Math.max(columns, 1);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with 4 columns the child at index 5 lands in column 1 of row 1, which
            // becomes column 2 in RTL.
            int column = i % columns;
            if (rtl) column = columns - 1 - column;
            int top = getPaddingTop() + (i / columns) * cellHeight;
            child.layout(column * cellWidth, top, column * cellWidth + cellWidth, top + child.getMeasuredHeight());
        }
    }
}
