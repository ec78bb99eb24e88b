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
        // Long press is sent as a LONG_CLICK message, and true consumes it so no click follows.
        tile.handler.sendEmptyMessage(QSTile.H.LONG_CLICK);
        return true;
    }
}
