/*
 * Supplier that creates a fresh zd0 on every get call.
 */
package app.callbacks;

import yads.y43;
import yads.zd0;

public final class NewInstanceSupplier implements y43 {
    @Override
    public final Object get() {
        return new zd0();
    }
}
