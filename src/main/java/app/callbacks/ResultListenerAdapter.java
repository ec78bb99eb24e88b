/*
 * Implements do0 by passing each result to the owner's b method, with the owner cast to zn0.
 */
package app.callbacks;

import yads.co0;
import yads.do0;
import yads.zn0;

public final class ResultListenerAdapter implements do0 {
    public final Object owner;

    public ResultListenerAdapter(Object owner) {
        this.owner = owner;
    }

    public void a(co0 result) {
        ((zn0) owner).b(result);
    }
}
