/*
 * Runnable that delivers a stored Serializable by opcode. Opcode 0 passes it as an Exception to
 * cj3.a. Any other value treats it as a URL string and posts it through the session handler's
 * notifier.
 */
package app.callbacks;

import app.session.SessionHandler;

import java.io.Serializable;

import yads.cj3;

public final class ResultDispatchRunnable implements Runnable {
    public final int opcode;
    public final Object owner;
    public final Serializable payload;

    public ResultDispatchRunnable(Object owner, Serializable payload, int opcode) {
        this.opcode = opcode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Serializable payload = this.payload;
        Object owner = this.owner;
        switch (opcode) {
            case 0:
                ((cj3) owner).a((Exception) payload);
                break;
            default:
                SessionHandler checker = (SessionHandler) owner;
                String url = (String) payload;
                // The callbacks, outer and notifier chain is walked at run time, so each link must
                // be non-null when the runnable executes.
                checker.callbacks.outer.notifier.post(url);
                break;
        }
    }
}
