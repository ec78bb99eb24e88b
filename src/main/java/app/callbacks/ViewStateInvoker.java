/*
 * Dispatcher that holds an owner and an index. Opcode 0 calls kb0.a with the owner as ye_2, the
 * index and the event as af_2. Any other value gives the listener event the owner as MediaEntry
 * plus the index.
 */
package app.callbacks;

import app.listeners.ListenerRegistry;
import app.media.MediaEntry;
import app.media.Playback;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class ViewStateInvoker implements mf1, ListenerRegistry.Event {
    public final int opcode;
    public final Object owner;
    public final int index;

    /**
     * Arguments come in the order index, opcode, owner, which differs from the field order.
     */
    public ViewStateInvoker(int index, int opcode, Object owner) {
        this.opcode = opcode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void invoke(Object event) {
        switch (opcode) {
            case 0:
                kb0.a((ye_2) owner, index, (af_2) event);
                break;
            default:
                int z = index;
                ((Playback.Listener) event).onMediaEntryChanged((MediaEntry) owner, z);
                break;
        }
    }
}
