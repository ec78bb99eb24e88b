/*
 * Supplies a configuration object: get returns the builder's static b() result rather than a().
 */
package app.div.integration;

import com.yandex.div.core.DivKitConfiguration;

import util.Supplier;

public final class SecondaryConfigSupplier implements Supplier {

    @Override
    public final Object get() {
        return DivKitConfiguration.Builder.b();
    }
}
