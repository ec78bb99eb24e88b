/*
 * Returns a new object per call, chosen by type: 0 gives d_2, 1 gives i_2 of 0L, and any other
 * value gives h_2 of 0.
 */
package app.premium2;

import hl.d_2;

import kotlin.jvm.functions.Function0;

import v2.i_2;

import y0.h_2;

public final class FactorySupplier implements Function0 {

    public final int type;

    public FactorySupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        return switch (type) {
            case 0 -> new d_2();
            case 1 -> new i_2(0L);
            default -> new h_2(0);
        };
    }
}
