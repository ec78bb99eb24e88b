/*
 * One runnable class serves two deferred jobs, and the constructor used picks which. Type 0 adds a
 * media panel's transition layout to the holder's mediaGroup, at the front or at the end. Type 1
 * passes a tile list to the tile customizer's listener and then records the finished flag. On run,
 * target and payload are cast back to the types the matching constructor stored.
 */
package com.welvelia.shades.media;

import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import java.util.ArrayList;

public final class AddViewRunnable implements Runnable {

    public final Object payload;
    public final boolean flag;
    public final int type;
    public final Object target;

    public AddViewRunnable(MediaPanelHolder mediaCarousel, boolean atStart, MediaViewHolder mediaControlPanel) {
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
        // Any type other than 0 takes the tile branch. Only the two constructors set type, to 0 or
        // to 1.
        switch (type) {
            case 0:
                MediaPanelHolder mediaCarousel = (MediaPanelHolder) target;
                MediaViewHolder mediaControlPanel = (MediaViewHolder) payload;
                // When flag is true, the layout is inserted at index 0, ahead of the existing
                // children. When it is false, the layout is appended after them.
                if (flag) {
                    MediaControlViewHolder viewHolder = mediaControlPanel.stateCallback;
                    mediaCarousel.mediaGroup.addView(viewHolder != null ? viewHolder.transitionLayout : null, 0);
                    return;
                } else {
                    MediaControlViewHolder viewHolder = mediaControlPanel.stateCallback;
                    mediaCarousel.mediaGroup.addView(viewHolder != null ? viewHolder.transitionLayout : null);
                    return;
                }
            default:
                TileCustomizer tileCustomizer = (TileCustomizer) target;
                ArrayList arrayList = (ArrayList) payload;
                tileCustomizer.listener.onTilesChanged(arrayList);
                // finished is written after the listener returns, so during onTilesChanged it
                // still holds its previous value.
                tileCustomizer.finished = flag;
                return;
        }
    }
}
