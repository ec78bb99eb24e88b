/*
 * Supplies a view lazily on invoke(). Kind 0 looks up R.id.btnClose in the captured
 * PremiumActivity. Any other kind returns the view of the first OfferItem in the captured
 * ArrayList, which throws IndexOutOfBoundsException when the list is empty.
 */
package app.premium;

import app.func.ZeroArgFunction;

import com.welvelia.micontrolcenter.R;

import items.OfferItem;

import java.util.ArrayList;

public final class CloseViewProvider implements ZeroArgFunction {

    public final int kind;
    public final Object source;

    public CloseViewProvider(Object src, int k) {
        this.kind = k;
        this.source = src;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PremiumActivity premiumActivity = (PremiumActivity) source;
                int i = PremiumActivity.initCheck;
                return premiumActivity.findViewById(R.id.btnClose);
            }
            default:
                return ((OfferItem) ((ArrayList) source).get(0)).getView();
        }
    }
}
