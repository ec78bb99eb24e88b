/*
 * Returns a new NetworkEvent.Builder from the platform media metrics API.
 */
package app.panel;

import android.media.metrics.NetworkEvent;

public final class NetworkEventFactory {
    public static NetworkEvent.Builder createBuilder() {
        return new NetworkEvent.Builder();
    }
}
