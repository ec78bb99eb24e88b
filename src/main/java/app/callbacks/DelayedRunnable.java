/*
 * Runnable that holds an index and a time and passes both, in that order, to cj3.b when run.
 */
package app.callbacks;

import yads.cj3;

public final class DelayedRunnable implements Runnable {
    public final cj3 target;
    public final int index;
    public final long time;

    public DelayedRunnable(int index, long time, cj3 target) {
        this.target = target;
        this.index = index;
        this.time = time;
    }

    @Override
    public final void run() {
        target.b(index, time);
    }
}
