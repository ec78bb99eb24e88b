/*
 * Reacts to width changes of a media panel by recomputing the carousel's page spacing, restoring
 * its scroll position for the new spacing, and passing the new size to each holder's
 * artworkLoader.
 */
package com.welvelia.shades.media;

import android.view.View;

import com.welvelia.micontrolcenter.R;

public final class PaddingLayoutListener implements View.OnLayoutChangeListener {
    public final MediaPanelHolder holder;

    public PaddingLayoutListener(MediaPanelHolder mediaPanelHolder) {
        this.holder = mediaPanelHolder;
    }

    @Override
    public final void onLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        int panelWidth = Math.abs(right - left);
        // Runs only when the width actually changed, so relayouts at the same width do nothing.
        if (holder.panelWidth != panelWidth) {
            holder.panelWidth = panelWidth;
            MediaCarousel carousel = holder.carousel;
            int newSpacing =
                    holder.context.getResources().getDimensionPixelSize(R.dimen.qs_media_padding)
                            + holder.panelWidth;
            carousel.spacing = newSpacing;
            int spacing = carousel.pageIndex * carousel.spacing;
            int scrollOffset = carousel.scrollOffset;
            // With spacing 1000 and pageIndex 2, scrollOffset 300 gives 2300, while scrollOffset
            // 1200, past one page, gives 2000 + (1000 - 200) = 2800.
            spacing =
                    scrollOffset > carousel.spacing
                            ? spacing + (carousel.spacing - (scrollOffset - carousel.spacing))
                            : spacing + scrollOffset;
            carousel.scrollView.setRelativeScrollX(spacing);
            for (MediaViewHolder mediaHolder : holder.holders.values()) {
                mediaHolder.artworkLoader.updateLayout(holder.panelWidth, 1, holder.panelHeight, holder.panelMargin);
            }
        }
    }
}
