/*
 * Runs a target chosen at construction: kind 0 invokes it as a ZeroArgFunction, and any other kind
 * calls e() on it.
 */
package ui.alignment;

import app.func.ZeroArgFunction;

import yads.ek2;

public final class DelegateRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelegateRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((ZeroArgFunction) target).invoke(); break;
            default: ((ek2) target).e();
        };
    }
}
