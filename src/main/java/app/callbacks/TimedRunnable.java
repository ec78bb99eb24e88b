/*
 * Runnable that hands a stored time and two functions to lr0.a when run.
 */
package app.callbacks;

import app.func.ZeroArgFunction;

import yads.lr0;
import yads.qu1;
import yads.ru1;

public final class TimedRunnable implements Runnable {
    public final long time;
    public final ZeroArgFunction first;
    public final ZeroArgFunction second;

    /**
     * Takes a qu1 and an ru1 but stores them as ZeroArgFunction, so both types must implement it.
     */
    public TimedRunnable(long time, qu1 first, ru1 second) {
        this.time = time;
        this.first = first;
        this.second = second;

    }

    @Override
    public final void run() {
        ZeroArgFunction firstFunction = first;
        ZeroArgFunction secondFunction = second;
        lr0.a(time, firstFunction, secondFunction);
    }
}
