/*
 * Runs tk2.a on the target for kind 0; any other kind delivers a PlayerState to its own
 * StateListener.
 */
package app.callbacks;

import app.source.PlayerState;
import app.source.PlayerStateController;

import yads.tk2;

public final class KindedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public KindedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                tk2.a((tk2) this.target);
                return;
            default:
                {
                    PlayerState state = (PlayerState) this.target;
                    // A released state delivers nothing; otherwise a null listener fails at
                    // getClass() with a NullPointerException before onState is reached.
                    if (!state.released) {
                        PlayerStateController.StateListener listener = state.listener;
                        listener.getClass();
                        listener.onState(state);
                    }
                    return;
                }
        }
    }
}
