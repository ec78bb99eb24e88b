/*
 * Runnable that reports a rendered first frame, for an output object at a time in microseconds, to
 * the playback engine's analytics. It then sends event 26 to the engine's listeners only when that
 * object is the engine's current output.
 */
package app.dispatch;

import app.events.EventAction;
import app.playback.PlaybackEngine;
import app.util.LayoutParamsHolder;

public final class PlayerStateTask implements Runnable {
    public final ResultDispatcher owner;
    public final Object value;
    public final long timeUs;
    public PlayerStateTask(ResultDispatcher owner, Object value, long timeUs) {
        this.owner = owner;
        this.value = value;
        this.timeUs = timeUs;
    }

    @Override
    public final void run() {
        ResultDispatcher owner = this.owner;
        Object value = this.value;
        long timeUs = this.timeUs;
        PlaybackEngine.Listener listener = owner.listener;
        int sdkInt = LayoutParamsHolder.sdkInt;
        PlaybackEngine engine = listener.this$0;
        engine.analytics.onRenderedFirstFrame(timeUs, value);
        Object obj = engine.output;
        // This is an identity comparison, so an equal but distinct object does not trigger the
        // event.
        if (obj == value) {
            engine.listeners.sendEvent(26, new EventAction(4));
        }
    }
}
