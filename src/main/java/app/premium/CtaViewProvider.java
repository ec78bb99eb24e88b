/*
 * Returns the TextView R.id.btnCta from the captured PremiumActivity, looking it up anew on every
 * invoke() call rather than at construction.
 */
package app.premium;

import android.widget.TextView;

import app.func.ZeroArgFunction;

import com.welvelia.micontrolcenter.R;

public final class CtaViewProvider implements ZeroArgFunction {
    public final PremiumActivity presenter;

    public CtaViewProvider(PremiumActivity premiumActivity) {
        presenter = premiumActivity;
    }

    @Override
    public final Object invoke() {
        int i = PremiumActivity.initCheck;
        return (TextView) presenter.findViewById(R.id.btnCta);
    }
}
