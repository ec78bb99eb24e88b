/*
 * Returns the constant 5 as a boxed Long on every call, whatever the PremiumHelper companion
 * holds.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.jvm.functions.Function0;

public final class DefaultLongSupplier implements Function0 {
    @Override
    public final Object invoke() {
        PremiumHelper.a_2 companion = PremiumHelper.O;
        return 5L;
    }
}
