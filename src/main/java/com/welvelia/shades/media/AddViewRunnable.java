package com.welvelia.shades.media;

import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import java.util.ArrayList;

/**
 * One runnable with two jobs chosen by type. Type 0 adds a media player view to the carousel, at
 * index 0 when flag is set and otherwise at the end. Type 1 passes tiles to the customizer's
 * listener.
 */
public final class AddViewRunnable implements Runnable {

    public final Object payload;
    public final boolean flag;
    public final int type;
    public final Object target;

    public AddViewRunnable(MediaCarousel mediaCarousel, boolean atStart, MediaControlPanel mediaControlPanel) {
        this.type = 0;
        this.target = mediaCarousel;
        this.flag = atStart;
        this.payload = mediaControlPanel;
    }

    public AddViewRunnable(TileCustomizer tileCustomizer, ArrayList tiles, boolean finished) {
        this.type = 1;
        this.target = tileCustomizer;
        this.payload = tiles;
        this.flag = finished;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object payload = this.payload;
        boolean flag = this.flag;
        Object target = this.target;
        switch (type) {
            case 0:
                MediaCarousel mediaCarousel = (MediaCarousel) target;
                MediaControlPanel mediaControlPanel = (MediaControlPanel) payload;
                if (flag) {
                    MediaViewHolder viewHolder = mediaControlPanel.viewHolder;
                    // The panel needs a view holder by now, because ViewGroup.addView rejects a
                    // null child.
                    mediaCarousel.mediaContent.addView(viewHolder != null ? viewHolder.player : null, 0);
                    return;
                } else {
                    MediaViewHolder viewHolder = mediaControlPanel.viewHolder;
                    mediaCarousel.mediaContent.addView(viewHolder != null ? viewHolder.player : null);
                    return;
                }
            default:
                TileCustomizer tileCustomizer = (TileCustomizer) target;
                ArrayList arrayList = (ArrayList) payload;
                tileCustomizer.listener.onTilesChanged(arrayList);
                // finished is updated only after the listener returns, so the listener still sees
                // the previous value.
                tileCustomizer.finished = flag;
                return;
        }
    }
}
