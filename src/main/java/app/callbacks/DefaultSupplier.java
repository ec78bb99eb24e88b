/*
 * Supplier that returns whatever oe0.a produces on each get call.
 */
package app.callbacks;

import yads.oe0;
import yads.y43;

public final class DefaultSupplier implements y43 {
    @Override
    public final Object get() {
        return oe0.a();
    }
}
