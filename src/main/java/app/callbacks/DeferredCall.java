/*
 * Runnable that captures a count and a timestamp and later passes them to cj3.a timestamp first,
 * the reverse of the constructor's order.
 */
package app.callbacks;

import yads.cj3;

public final class DeferredCall implements Runnable {
    public final cj3 target;
    public final long timestamp;
    public final int count;

    public DeferredCall(int count, long timestamp, cj3 target) {
        this.target = target;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public final void run() {
        target.a(timestamp, count);
    }
}
