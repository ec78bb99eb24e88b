/*
 * Runnable that calls one of two static single-argument methods on target: s61.a for opcode 0,
 * DivVisibilityActionTracker.a for any other opcode.
 */
package app.callbacks;

import com.yandex.div.core.view2.DivVisibilityActionTracker;

import yads.s61;

public final class DivVisibilityRunnable implements Runnable {
    public final int opcode;
    public final Object target;

    /**
     * Takes target before opcode.
     */
    public DivVisibilityRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                s61.a((s61) target);
                break;
            default:
                DivVisibilityActionTracker.a((DivVisibilityActionTracker) target);
                break;
        }
    }
}
