/*
 * Runnable that carries an event id and a time in microseconds. When run, it passes both as a
 * dropped-frames report to the analytics of the PlaybackEngine reached through the dispatcher's
 * listener.
 */
package app.dispatch;

import app.playback.PlaybackEngine;
import app.util.LayoutParamsHolder;

public final class PositionTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final int eventId;
    public final long timeUs;
    public PositionTask(int eventId, long timeUs, ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.eventId = eventId;
        this.timeUs = timeUs;
    }

    @Override
    public final void run() {
        ResultDispatcher dispatcher = this.dispatcher;
        int eventId = this.eventId;
        long time = this.timeUs;
        PlaybackEngine.Listener listener = dispatcher.listener;
        int sdkInt = LayoutParamsHolder.sdkInt;
        listener.this$0.analytics.onDroppedFrames(eventId, time);
    }
}
