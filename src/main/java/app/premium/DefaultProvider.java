/*
 * Produces a default value on invoke(). Kind 0 reads its value through the static b_2.a_2.a()
 * accessor chain. Every other kind returns the constant Defaults.DEFAULT.
 */
package app.premium;

import app.func.ZeroArgFunction;

import defaults.Defaults;

public final class DefaultProvider implements ZeroArgFunction {

    public final int kind;

    public DefaultProvider(int k) {
        this.kind = k;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                com.telriro.premiumhelper.b_2.O.getClass();
                return com.telriro.premiumhelper.b_2.a_2.a().K.b();
            }
            default:
                return Defaults.DEFAULT;
        }
    }
}
