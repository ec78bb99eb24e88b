package app.animation.interp;

import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.qs.QSTile;
import com.welvelia.shades.panel.qs.QSPanel;

/**
 * Adapter class for forwarding tile callbacks.
 *
 * Only state changes are forwarded to the tile record's view;
 * the other callbacks are ignored.
 *
 * @property tileLayout The tile layout this adapter belongs to
 * @property listener The tile record whose view receives state changes
 */
public final class TileListenerAdapter implements QSTile.Callback {

    public final QSControlCenterTileLayout tileLayout;

    /**
     * Only onStateChanged forwards anything; the other callbacks are empty.
     */
    public final QSPanel.TileRecord listener;

    public TileListenerAdapter(QSControlCenterTileLayout tileLayout,
                               QSPanel.TileRecord listener) {
        super();
        this.tileLayout = tileLayout;
        this.listener = listener;
    }

    @Override
    public void onShowDetail(boolean tile) {
        // no-op: only state changes are forwarded
    }

    @Override
    public void onToggleStateChanged(boolean tile) {
    }

    @Override
    public void onStateChanged(QSTile.State tile) {
        // Forward the new state to the tile record's view
        tileLayout.getClass();
        // The record's tileView must be set before states arrive.
        listener.tileView.handleStateChanged(tile);
    }

    @Override
    public void onScanStateChanged(boolean tile) {
    }
}
