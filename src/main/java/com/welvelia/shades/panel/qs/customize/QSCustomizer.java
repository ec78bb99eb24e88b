package com.welvelia.shades.panel.qs.customize;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;

import app.panel.controls.ControlTileAdapter;

/**
 * Edit mode of the shade's tiles, opened from the QS footer: the same editor as the control
 * centre's, on the shade's host. recyclerView and tileAdapter are the list of tiles in use.
 */
public class QSCustomizer extends QSControlCustomizer {
    public RecyclerView recyclerView;
    public ControlTileAdapter tileAdapter;
    public boolean customizing;

    public QSCustomizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = activeTilesList;
        tileAdapter = activeTilesAdapter;
    }

    public boolean isCustomizing() {
        return customizing;
    }

    public void showCustomizer() {
        customizing = true;
        show();
    }

    public void closeCustomizer() {
        if (!customizing) return;
        customizing = false;
        hide();
    }
}
