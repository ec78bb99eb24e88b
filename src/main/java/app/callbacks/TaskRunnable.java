/*
 * Runnable that calls one no-argument method chosen by opcode: f on an ek2 for opcode 0, refresh
 * on a MessagingRefresher for any other value.
 */
package app.callbacks;

import com.welvelia.shades.stack.messaging.MessagingRefresher;

import yads.ek2;

public final class TaskRunnable implements Runnable {
    public final int opcode;
    public final Object task;

    public TaskRunnable(Object task, int opcode) {
        this.opcode = opcode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                ((ek2) task).f();
                break;
            default:
                ((MessagingRefresher) task).refresh();
                break;
        }
    }
}
