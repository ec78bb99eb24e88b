/*
 * Passes the captured PremiumActivity to j() on the object from b_2.a_2.a(), then returns
 * UnitValue.INSTANCE so the call yields no meaningful result.
 */
package app.premium;

import app.func.ZeroArgFunction;

import lang.UnitValue;

public final class PurchaseCallback implements ZeroArgFunction {
    public final PremiumActivity presenter;

    public PurchaseCallback(PremiumActivity premiumActivity) {
        presenter = premiumActivity;
    }

    @Override
    public final Object invoke() {
        int i = PremiumActivity.initCheck;
        com.telriro.premiumhelper.b_2.O.getClass();
        com.telriro.premiumhelper.b_2.a_2.a().j(presenter);
        return UnitValue.INSTANCE;
    }
}
