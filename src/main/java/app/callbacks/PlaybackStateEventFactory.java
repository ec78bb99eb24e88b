/*
 * Static factory that returns a new platform PlaybackStateEvent builder on each call.
 */
package app.callbacks;

import android.media.metrics.PlaybackStateEvent;

public final class PlaybackStateEventFactory {
    public static PlaybackStateEvent.Builder newBuilder() {
        return new PlaybackStateEvent.Builder();
    }
}
