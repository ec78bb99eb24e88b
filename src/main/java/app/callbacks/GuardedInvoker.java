/*
 * Captures a target, a flag and an int code, and on invoke passes them to kb0.b with the received
 * af_2 outcome, code coming third even though the constructor takes it first.
 */
package app.callbacks;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class GuardedInvoker implements mf1 {
    public final ye_2 target;
    public final boolean flag;
    public final int code;

    public GuardedInvoker(int code, ye_2 target, boolean flag) {
        this.target = target;
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void invoke(Object o) {
        int code = this.code;
        af_2 outcome = (af_2) o;
        kb0.b(target, flag, code, outcome);
    }
}
