/*
 * Captures a target, an int code and a long time, and on invoke passes them to kb0.a in that
 * order, followed by the received af_2 outcome.
 */
package app.callbacks;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class TimedInvoker implements mf1 {
    public final ye_2 target;
    public final int code;
    public final long time;

    public TimedInvoker(int code, long time, ye_2 target) {
        this.target = target;
        this.code = code;
        this.time = time;
    }

    @Override
    public final void invoke(Object o) {
        long time = this.time;
        af_2 outcome = (af_2) o;
        kb0.a(target, code, time, outcome);
    }
}
