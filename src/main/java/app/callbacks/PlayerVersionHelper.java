/*
 * Static helper that sets a fixed player version string on a PlaybackMetrics.Builder and returns
 * the builder for chaining.
 */
package app.callbacks;

import android.media.metrics.PlaybackMetrics;

public final class PlayerVersionHelper {

    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("2.18.1");
    }
}
