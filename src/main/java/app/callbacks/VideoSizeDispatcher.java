/*
 * Event dispatcher chosen by opcode. Opcode 0 calls c on the payload as a zn0 with the event. Any
 * other value has the event, a Playback.Listener, receive the payload as VideoDimensions.
 */
package app.callbacks;

import app.listeners.ListenerRegistry;
import app.media.Playback;
import app.media.VideoDimensions;

import yads.me2;
import yads.mf1;
import yads.zn0;

public final class VideoSizeDispatcher implements mf1, ListenerRegistry.Event {
    public final int opcode;
    public final Object payload;

    public VideoSizeDispatcher(Object payload, int opcode) {
        this.opcode = opcode;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object event) {
        switch (opcode) {
            case 0:
                ((zn0) payload).c((me2) event);
                break;
            default:
                ((Playback.Listener) event).onVideoSizeChanged((VideoDimensions) payload);
                break;
        }
    }
}
