/*
 * Event dispatcher chosen by opcode. Opcode 0 passes payload and event to zn0.e. Any other value
 * delivers the payload as MediaInfo to the event, which must be a Playback.Listener.
 */
package app.callbacks;

import app.listeners.ListenerRegistry;
import app.media.MediaInfo;
import app.media.Playback;

import yads.ce2;
import yads.me2;
import yads.mf1;
import yads.zn0;

public final class VideoListenerDispatcher implements mf1, ListenerRegistry.Event {
    public final int opcode;
    public final Object payload;

    public VideoListenerDispatcher(Object payload, int opcode) {
        this.opcode = opcode;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object event) {
        switch (opcode) {
            case 0:
                zn0.e((ce2) payload, (me2) event);
                break;
            default:
                ((Playback.Listener) event).onMediaInfoChanged((MediaInfo) payload);
                break;
        }
    }
}
