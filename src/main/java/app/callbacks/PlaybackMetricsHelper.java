/*
 * Static helpers that set the player name on a PlaybackMetrics.Builder, returning it for chaining,
 * and attach a Bundle of extras to a ContentInfo.Builder.
 */
package app.callbacks;

import android.media.metrics.PlaybackMetrics;
import android.os.Bundle;
import android.view.ContentInfo;

public final class PlaybackMetricsHelper {

    public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("ExoPlayerLib");
    }

    public static void withExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }
}
