/*
 * Defers one of three calls until run. The opcode picks which method receives target and argument,
 * and each branch casts both to the types it needs.
 */
package app.callbacks;

import io.appmetrica.analytics.impl.Eb;
import io.appmetrica.analytics.impl.V;

import yads.bg_2;
import yads.ek2;
import yads.ve_2;
import yads.vw2;

public final class ActionRunnable implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Opcode 0 calls ek2.b and 1 calls ve_2.a. Opcode 2 and any other value fall through to
        // Eb.a, so an unknown opcode still casts target to Eb.
        switch (opcode) {
            case 0:
                ((ek2) target).b((vw2) argument);
                break;
            case 1:
                ve_2.a((ve_2) target, (bg_2) argument);
                break;
            case 2:
            default:
                Eb.a((Eb) target, (V) argument);
        }
    }
}
