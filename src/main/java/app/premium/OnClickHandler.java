/*
 * On click, calls OfferFlow.update on the activity's view-model flow with true and 2. The
 * countdown timer makes the same call with false when it finishes.
 */
package app.premium;

import android.view.View;

import checkout.OfferFlow;

public final class OnClickHandler implements View.OnClickListener {
    public final PremiumActivity presenter;

    public OnClickHandler(PremiumActivity owner) {
        presenter = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = PremiumActivity.initCheck;
        OfferFlow.update(presenter.getViewModel().flow, true, 2);
    }
}
