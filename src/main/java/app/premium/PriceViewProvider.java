/*
 * Supplies a view lazily on invoke(). Kind 0 finds the TextView R.id.tvPriceCurrent in the
 * captured PremiumActivity. Any other kind returns the view of the first OfferItem in the captured
 * List. A source that doesn't match the kind throws ClassCastException, and an empty list throws
 * IndexOutOfBoundsException.
 */
package app.premium;

import android.widget.TextView;

import app.func.ZeroArgFunction;

import com.welvelia.micontrolcenter.R;

import items.OfferItem;

import java.util.List;

public final class PriceViewProvider implements ZeroArgFunction {

    public final int kind;
    public final Object source;

    public PriceViewProvider(Object src, int k) {
        this.kind = k;
        this.source = src;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PremiumActivity premiumActivity = (PremiumActivity) source;
                int i = PremiumActivity.initCheck;
                return (TextView) premiumActivity.findViewById(R.id.tvPriceCurrent);
            }
            default:
                return ((OfferItem) ((List) source).get(0)).getView();
        }
    }
}
