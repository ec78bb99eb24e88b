/*
 * Runnable that performs one of two deliveries by opcode. Opcode 0 passes both objects to the
 * static vk2.a. Any other value has the first object, as a Receiver, receive the second as a
 * Payload.
 */
package app.callbacks;

import app.delivery.Payload;
import app.delivery.Receiver;

import yads.n7_2;
import yads.vk2;

public final class DispatchRunnable implements Runnable {
    public final int opcode;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                vk2.a((n7_2) first, (vk2) second);
                break;
            default:
                ((Receiver) first).receive((Payload) second);
                break;
        }
    }
}
