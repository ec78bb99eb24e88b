/*
 * Reacts only to a change in carousel width. It stores the new width, recomputes the scroll step
 * and scroll position, and reapplies each player's transition at that width.
 */
package com.welvelia.shades.media;

import android.view.View;

import java.util.Collection;

public final class MediaLayoutChangeListener implements View.OnLayoutChangeListener {

    public final MediaCarousel owner;

    public MediaLayoutChangeListener(MediaCarousel mediaCarousel) {
        this.owner = mediaCarousel;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int abs = Math.abs(right - left);
        if (this.owner.carouselWidth != abs) {
            this.owner.carouselWidth = abs;
            int dimensionPixelSize = this.owner.context.getResources().getDimensionPixelSize(2131166229) + this.owner.carouselWidth;
            MediaScrollHandler scrollHandler = this.owner.scrollHandler;
            scrollHandler.playerWidthPlusPadding = dimensionPixelSize;
            int pageOffset = scrollHandler.activeMediaIndex * dimensionPixelSize;
            int scrollInAmount = scrollHandler.scrollInAmount;
            // Example: width 1000 plus a dimension of 40 gives a step of 1040, and index 2 gives a
            // page offset of 2080. A scrollInAmount of 300 then yields 2380. A scrollInAmount of
            // 1200 is larger than the step, so it folds back to 1040 - 160 + 2080 = 2960.
            scrollHandler.scrollView.setRelativeScrollX(scrollInAmount > dimensionPixelSize ? dimensionPixelSize - (scrollInAmount - dimensionPixelSize) + pageOffset : pageOffset + scrollInAmount);
            for (MediaControlPanel mediaControlPanel : (Collection<MediaControlPanel>) this.owner.mediaPlayers.values()) {
                mediaControlPanel.stateApplier.applyTransition(this.owner.carouselWidth, this.owner.transitionProgress, this.owner.targetLocation, this.owner.lastLocation);
            }
        }
    }
}
