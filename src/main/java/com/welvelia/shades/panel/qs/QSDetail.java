/*
 * Keeps at most one tile's detail page open in this frame, built by that tile's DetailAdapter.
 * showDetail swaps the open record and which tile listens; null, or a tile without an adapter,
 * empties and hides the frame. setFullyExpanded closes any open page when the panel stops being
 * fully expanded.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import detail.DetailAdapter;

/** Shows a tile's detail page over the tile grid. */
public class QSDetail extends FrameLayout {
    public QSPanel.TileRecord detailRecord;
    public DetailAdapter detailAdapter;
    public View detailView;
    public boolean useFixedHeight;
    public boolean fullyExpanded;
    public Callback callback;

    public QSDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullyExpanded(boolean fullyExpanded) {
        this.fullyExpanded = fullyExpanded;
        // A detail cannot stay open on a closing panel.
        if (!fullyExpanded && detailRecord != null) showDetail(null);
    }

    public void showDetail(QSPanel.TileRecord record) {
        // The old tile stops detail listening before the frame is emptied, so at most one tile
        // listens for its detail at a time.
        if (detailRecord != null) detailRecord.tile.setDetailListening(false);
        removeAllViews();
        detailRecord = record;
        detailAdapter = record != null ? record.tile.getDetailAdapter() : null;
        if (detailAdapter != null) {
            detailView = detailAdapter.createDetailView(getContext(), detailView, this);
            addView(detailView);
            record.tile.setDetailListening(true);
        }
        setVisibility(detailAdapter != null ? VISIBLE : GONE);
        // The callback hears of closes too, with a null record.
        if (callback != null) callback.onShowingDetail(record);
    }

    public interface Callback {
        void onShowingDetail(QSPanel.TileRecord record);
    }
}
