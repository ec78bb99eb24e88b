/*
 * Event dispatcher used in two ways, chosen by opcode. Opcode 0 hands payload and event to zn0.d.
 * Otherwise the event is a Playback.Listener that receives the last state held by the payload's
 * outer engine.
 */
package app.callbacks;

import app.listeners.ListenerRegistry;
import app.media.Playback;
import app.player.PlayerEngine;

import yads.ce2;
import yads.me2;
import yads.mf1;
import yads.zn0;

public final class ListenerDispatcher implements mf1, ListenerRegistry.Event {
    public final int opcode;
    public final Object payload;

    public ListenerDispatcher(Object payload, int opcode) {
        this.opcode = opcode;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object event) {
        switch (opcode) {
            case 0:
                zn0.d((ce2) payload, (me2) event);
                break;
            default:
                // lastState is read when the event is invoked, so each listener gets the state
                // current at dispatch, not at construction.
                PlayerEngine.Callbacks metadata = (PlayerEngine.Callbacks) payload;
                ((Playback.Listener) event).onStateUpdated(metadata.outer.lastState);
                break;
        }
    }
}
