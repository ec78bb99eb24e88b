/*
 * Sets up the two tile lists of the control-centre editor, which share one host and one background
 * loader. After inflation, each list gets a grid layout manager with its adapter's span lookup and
 * decoration, and only the active list gets drag support. One HandlerThread, created once for all
 * instances, carries the loader, and the loader's tile results go to both adapters. show makes the
 * editor visible and reloads; on first use it takes the host from the tile layout, so that layout
 * must already have its host.
 */
package com.welvelia.shades.panel.cc.customize;

import android.content.Context;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import java.util.ArrayList;

import app.animation.state.PanelSettings;
import app.panel.controls.ControlCustomizerHandler;
import app.panel.controls.ControlTileAdapter;
import app.panel.controls.CustomizerUpdater;

/**
 * Tile editor of the control centre: the tiles in use (which can be dragged into a new order)
 * above the ones that can be added.
 */
public class QSControlCustomizer extends LinearLayout {
    public RecyclerView activeTilesList;
    public RecyclerView availableTilesList;
    public ControlTileAdapter activeTilesAdapter;
    public ControlTileAdapter availableTilesAdapter;
    public ControlCustomizerHandler tileCustomizer;
    public QSHostImpl host;
    public int spanCount = PanelSettings.numColumns;
    public boolean attached;
    public boolean pendingUpdate;
    /**
     * Static and started lazily, so every editor shares one background looper.
     */
    private static HandlerThread customizerThread;

    public QSControlCustomizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activeTilesAdapter = new ControlTileAdapter(spanCount, getContext(), true);
        availableTilesAdapter = new ControlTileAdapter(spanCount, getContext(), false);
        activeTilesList = findViewById(R.id.active_tiles);
        availableTilesList = findViewById(R.id.available_tiles);
        setUpList(activeTilesList, activeTilesAdapter);
        setUpList(availableTilesList, availableTilesAdapter);
        // Only the active list gets the touch helper, so only tiles in use can be dragged.
        activeTilesAdapter.touchHelper.attachToRecyclerView(activeTilesList);
        if (customizerThread == null) {
            customizerThread = new HandlerThread("QSControlCustomizer");
            customizerThread.start();
        }
        // Each result from the loader is passed to both adapters, and both receive the same list.
        tileCustomizer = new ControlCustomizerHandler(getContext(), new TileCustomizer.TileListener() {
            @Override
            public void onTilesChanged(ArrayList tiles) {
                activeTilesAdapter.onTilesChanged(tiles);
                availableTilesAdapter.onTilesChanged(tiles);
            }
        }, customizerThread.getLooper());
    }

    private void setUpList(RecyclerView list, ControlTileAdapter adapter) {
        adapter.customizer = this;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(adapter.itemDecoration);
        list.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Marks an update as due and posts the updater, so it runs after the attach has completed.
        pendingUpdate = true;
        post(new CustomizerUpdater(this));
    }

    public void setHost(QSHostImpl host) {
        this.host = host;
        // Both adapters point at the same host.
        activeTilesAdapter.qsPanel = host;
        availableTilesAdapter.qsPanel = host;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /** Reloads both lists from the host; the order in use is the host's. */
    public void refresh(boolean reload) {
        // In the control centre the editor works on the tile layout's host.
        if (host == null) {
            // The search starts from the root view, so the tile layout can be anywhere in the
            // window. Its qsHost stays null until that layout has been attached.
            setHost(((QSControlCenterTileLayout) getRootView().findViewById(R.id.quick_tile_layout)).qsHost);
        }
        // The active order is the host's key order. The available adapter gets its own copy, so
        // the two adapters never share one list.
        ArrayList<String> order = new ArrayList<>(host.tiles.keySet());
        activeTilesAdapter.tileOrder = order;
        availableTilesAdapter.tileOrder = new ArrayList<>(order);
        // The loader re-reads the tiles only when reload is set; otherwise only the orders are
        // updated.
        if (reload) tileCustomizer.addTiles(host);
    }

    /** Moves a tile between the two lists. */
    public void setTileSelected(TileCustomizer.TileInfo tileInfo, boolean selected) {
        (selected ? activeTilesAdapter : availableTilesAdapter).toggleTile(tileInfo);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The editor is made visible first, then reloaded with fresh tiles.
        refresh(true);
    }

    public void hide() {
        // Only hides the editor; the lists keep their contents until the next show.
        setVisibility(View.GONE);
    }
}
