/*
 * Runnable that carries an event id and a time in microseconds. When run, it reports both as a
 * frame-processing offset to the analytics of the PlaybackEngine reached through the dispatcher's
 * listener. All inputs are fixed at construction.
 */
package app.dispatch;

import app.playback.PlaybackEngine;
import app.util.LayoutParamsHolder;

public final class ClockTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final long timeUs;
    public final int eventId;
    public ClockTask(int eventId, long timeUs, ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.timeUs = timeUs;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        ClockTask task = this;
        ResultDispatcher dispatcher = task.dispatcher;
        int eventId = task.eventId;
        long time = task.timeUs;
        PlaybackEngine.Listener listener = dispatcher.listener;
        int sdkInt = LayoutParamsHolder.sdkInt;
        listener.this$0.analytics.onFrameProcessingOffset(eventId, time);
    }
}
