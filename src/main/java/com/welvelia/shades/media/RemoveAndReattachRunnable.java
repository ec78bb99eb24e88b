/*
 * When the reorder flag is set, brings a media player's layout to the front of the carousel's
 * mediaContent. If the visual stability manager allows reordering, or there is no manager, and the
 * carousel has reordering enabled, the layout moves to index 0 at once. Otherwise the carousel's
 * reorderingCallback is registered with the manager, at most once, and needsReordering is set.
 */
package com.welvelia.shades.media;

import android.view.ViewGroup;

import com.welvelia.shades.stack.VisualStabilityManager;
import com.welvelia.shades.util.animation.TransitionLayout;

import java.util.ArrayList;

public final class RemoveAndReattachRunnable implements Runnable {

    public final MediaControlPanel mediaData;
    public final boolean flag;
    public final MediaCarousel owner;

    public RemoveAndReattachRunnable(MediaCarousel mediaCarousel, boolean reorder, MediaControlPanel mediaControlPanel) {
        this.owner = mediaCarousel;
        this.flag = reorder;
        this.mediaData = mediaControlPanel;
    }

    @Override
    public final void run() {
        TransitionLayout transitionLayout = null;
        // With the flag false, the run does nothing.
        if (this.flag) {
            MediaControlPanel mediaControlPanel = this.mediaData;
            MediaViewHolder mediaViewHolder = mediaControlPanel.viewHolder;
            if (mediaViewHolder != null) {
                transitionLayout = mediaViewHolder.player;
            }
            TransitionLayout transitionLayout2 = transitionLayout;
            ViewGroup viewGroup = this.owner.mediaContent;
            // A layout already at index 0 needs no move and registers no callback.
            if (viewGroup.indexOfChild(transitionLayout2) != 0) {
                boolean reorderingAllowed = false;
                // A missing stability manager counts as permission to reorder.
                if (this.owner.visualStabilityManager == null || this.owner.visualStabilityManager.reorderingAllowed) {
                    reorderingAllowed = true;
                }
                if (reorderingAllowed) {
                    if (this.owner.reorderingEnabled) {
                        MediaViewHolder mediaViewHolder2 = this.mediaData.viewHolder;
                        // The view is removed before being added again, because addView rejects a
                        // view that already has a parent.
                        viewGroup.removeView(mediaViewHolder2 != null ? mediaViewHolder2.player : null);
                        MediaViewHolder mediaViewHolder3 = this.mediaData.viewHolder;
                        viewGroup.addView(mediaViewHolder3 != null ? mediaViewHolder3.player : null, 0);
                        return;
                    }
                }
                // Move the player to the front once reordering is allowed
                VisualStabilityManager stabilityManager = this.owner.visualStabilityManager;
                // Without a manager, no callback is registered, but needsReordering is still set.
                if (stabilityManager != null) {
                    ArrayList<VisualStabilityManager.Callback> callbacks = stabilityManager.reorderingAllowedCallbacks;
                    VisualStabilityManager.Callback reorderingCallback = this.owner.reorderingCallback;
                    if (!callbacks.contains(reorderingCallback)) {
                        callbacks.add(reorderingCallback);
                    }
                }
                this.owner.needsReordering = true;
            }
        }
    }
}
