/*
 * On each call, reads premiumHelper.l.getValue(), casts the result to d_2 and wraps it in a new
 * p_2; a value of another type throws ClassCastException.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import hl.d_2;
import hl.p_2;

import kotlin.jvm.functions.Function0;

public final class PremiumHelperSupplier implements Function0 {
    public final PremiumHelper premiumHelper;

    public PremiumHelperSupplier(PremiumHelper premiumHelper) {
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invoke() {
        return new p_2((d_2) premiumHelper.l.getValue());
    }
}
