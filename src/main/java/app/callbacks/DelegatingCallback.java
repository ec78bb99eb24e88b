/*
 * Implements zm1 by handing both received arguments unchanged to the in1 delegate's a method.
 */
package app.callbacks;

import yads.in1;
import yads.mo_2;
import yads.s63;
import yads.zm1;

public final class DelegatingCallback implements zm1 {
    public final in1 delegate;

    public DelegatingCallback(in1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(mo_2 heartbeat, s63 request) {
        delegate.a(heartbeat, request);
    }
}
