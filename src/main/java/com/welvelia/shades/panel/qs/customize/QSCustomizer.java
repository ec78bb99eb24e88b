package com.welvelia.shades.panel.qs.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSHostImpl;

import app.animation.state.PanelSettings;
import app.panel.controls.ControlTileAdapter;

/** Edit mode of the shade's tiles: a grid of the chosen tiles followed by the available ones. */
public class QSCustomizer extends LinearLayout {
    public RecyclerView recyclerView;
    public ControlTileAdapter tileAdapter;
    public QSHostImpl host;
    public boolean customizing;

    public QSCustomizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(android.R.id.list);
        tileAdapter = new ControlTileAdapter(PanelSettings.numColumns, getContext(), true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), PanelSettings.numColumns);
        layoutManager.setSpanSizeLookup(tileAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(tileAdapter.itemDecoration);
        recyclerView.setAdapter(tileAdapter);
        tileAdapter.touchHelper.attachToRecyclerView(recyclerView);
    }

    public void setHost(QSHostImpl host) {
        this.host = host;
        tileAdapter.qsPanel = host;
    }

    public boolean isCustomizing() {
        return customizing;
    }

    public void showCustomizer() {
        customizing = true;
        tileAdapter.tileOrder = new java.util.ArrayList<>(host.tiles.keySet());
        tileAdapter.rebuildTiles(true);
        setVisibility(VISIBLE);
    }

    public void closeCustomizer() {
        if (!customizing) return;
        customizing = false;
        if (tileAdapter != null) tileAdapter.saveTiles(host);
        setVisibility(GONE);
    }
}
