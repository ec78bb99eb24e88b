/*
 * Bridges an mf1 invocation to kb0.a. The code and flag fixed at construction are bound to the
 * result passed in, which must be an af_2.
 */
package app.callbacks;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class ConfigInvoker implements mf1 {
    public final ye_2 owner;
    public final int code;
    public final boolean flag;

    /**
     * Arguments come in the order code, owner, flag, which differs from the field order.
     */
    public ConfigInvoker(int code, ye_2 owner, boolean flag) {
        this.owner = owner;
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object result) {
        boolean tracked = this.flag;
        af_2 definition = (af_2) result;
        kb0.a(owner, code, tracked, definition);
    }
}
