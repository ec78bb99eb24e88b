/*
 * Static factory that returns a new platform PlaybackMetrics builder on each call.
 */
package app.callbacks;

import android.media.metrics.PlaybackMetrics;

public final class PlaybackMetricsFactory {
    public static PlaybackMetrics.Builder newBuilder() {
        return new PlaybackMetrics.Builder();
    }
}
