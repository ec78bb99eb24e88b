package app.tile.view;

import android.view.View;

import com.welvelia.shades.panel.qs.QSTile;

public final class TileLongClickListener implements View.OnLongClickListener {

    public final QSTile tile;

    public TileLongClickListener(QSTile tile) {
        this.tile = tile;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Long press is sent as message 4, and true consumes it so no click follows.
        tile.handler.sendEmptyMessage(4);
        return true;
    }
}
