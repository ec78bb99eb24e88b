/*
 * Supplier that computes its value by calling rn0.a on the stored source on each get.
 */
package app.callbacks;

import yads.rn0;
import yads.sf1;
import yads.y43;
import yads.zd0;

public final class SupplierAdapter implements y43 {
    public final sf1 source;

    public SupplierAdapter(zd0 source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return rn0.a(source);
    }
}
