/*
 * Passes the captured PremiumActivity to h() on the object from b_2.a_2.a() and returns
 * UnitValue.INSTANCE. It differs from PurchaseCallback only in calling h instead of j.
 */
package app.premium;

import app.func.ZeroArgFunction;

import lang.UnitValue;

public final class RestoreCallback implements ZeroArgFunction {
    public final PremiumActivity presenter;

    public RestoreCallback(PremiumActivity premiumActivity) {
        presenter = premiumActivity;
    }

    @Override
    public final Object invoke() {
        int i = PremiumActivity.initCheck;
        com.telriro.premiumhelper.b_2.O.getClass();
        com.telriro.premiumhelper.b_2.a_2.a().h(presenter);
        return UnitValue.INSTANCE;
    }
}
