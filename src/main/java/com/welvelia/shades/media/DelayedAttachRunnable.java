/*
 * On a later run, checks whether an active media panel's layout is still not the first child of
 * the carousel's mediaContent. If so, it posts an IndexedRunnable for that layout to the
 * carousel's handler. Any exception goes to CrashReporter instead of propagating.
 */
package com.welvelia.shades.media;

import android.os.Handler;

import com.welvelia.shades.util.animation.TransitionLayout;

import crash.CrashReporter;
import tasks.IndexedRunnable;

public final class DelayedAttachRunnable implements Runnable {

    public final MediaCarousel owner;
    public final MediaControlPanel mediaData;
    public final TransitionLayout layout;

    public DelayedAttachRunnable(MediaCarousel mediaCarousel, MediaControlPanel mediaControlPanel, TransitionLayout transitionLayout) {
        this.owner = mediaCarousel;
        this.mediaData = mediaControlPanel;
        this.layout = transitionLayout;
    }

    @Override
    public final void run() {
        MediaControlPanel mediaControlPanel = this.mediaData;
        TransitionLayout transitionLayout = this.layout;
        try {
            if (mediaControlPanel.isActive()) {
                // indexOfChild returns -1 for a layout that is not a child, so a detached layout
                // also gets the task posted.
                if (this.owner.mediaContent.indexOfChild(transitionLayout) != 0) {
                    Handler handler = this.owner.handler;
                    IndexedRunnable task = new IndexedRunnable(this.owner, 1, transitionLayout);
                    handler.post(task);
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }
}
