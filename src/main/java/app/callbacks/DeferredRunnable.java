/*
 * Runs one of two stored calls by kind: 0 calls c on the target with the argument, and any other
 * value passes both to tc1.b; types must match the chosen kind.
 */
package app.callbacks;

import yads.cl_2;
import yads.g9_2;
import yads.pa0;
import yads.tc1;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((cl_2) target).c((pa0) argument);
                return;
            default:
                tc1.b((tc1) target, (g9_2) argument);
                return;
        }
    }
}
