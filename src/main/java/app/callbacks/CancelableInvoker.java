/*
 * Serves two callback interfaces from one stored target: a() hands it to yf3.a, and invoke casts
 * it to a PlaybackEvent and forwards its playbackState to the listener passed in.
 */
package app.callbacks;

import app.playback.PlaybackEvent;
import app.player.PlayerApi;
import app.util.Observable;

import yads.ac2;
import yads.yf3;

public final class CancelableInvoker implements ac2, Observable.Observer {
    public final Object target;

    public CancelableInvoker(Object target) {
        this.target = target;
    }

    @Override
    public void a() {
        yf3.a((yf3) target);
    }

    @Override
    public void invoke(Object o) {
        PlaybackEvent event = (PlaybackEvent) target;
        ((PlayerApi.PlayerListener) o).onPlaybackStateChanged(event.playbackState);
    }
}
