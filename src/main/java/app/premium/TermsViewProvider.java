/*
 * Supplies a value lazily on invoke(). Kind 0 finds the TextView R.id.tvTerms in the captured
 * PremiumActivity. Any other kind returns O() of the source cast to androidx.compose.runtime.a_2,
 * the same shape as ProgressViewProvider.
 */
package app.premium;

import android.widget.TextView;

import app.func.ZeroArgFunction;

import com.welvelia.micontrolcenter.R;

public final class TermsViewProvider implements ZeroArgFunction {

    public final int kind;
    public final Object source;

    public TermsViewProvider(Object src, int k) {
        this.kind = k;
        this.source = src;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PremiumActivity premiumActivity = (PremiumActivity) source;
                int i = PremiumActivity.initCheck;
                return (TextView) premiumActivity.findViewById(R.id.tvTerms);
            }
            default:
                return ((androidx.compose.runtime.a_2) source).O();
        }
    }
}
