package app.tile.view;

import android.view.View;

import com.welvelia.shades.panel.qs.QSTile;

public final class TileClickListener implements View.OnClickListener {

    public final QSTile tile;

    public TileClickListener(QSTile tile) {
        this.tile = tile;
    }

    @Override
    public final void onClick(View v) {
        // A click is forwarded as a CLICK message to the tile's own handler.
        tile.handler.sendEmptyMessage(QSTile.H.CLICK);
    }
}
