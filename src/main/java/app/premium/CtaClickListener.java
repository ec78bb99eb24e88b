/*
 * On click, selects the first offer of the activity's view-model OfferFlow and passes the activity
 * to select(). When no first offer is found, the click does nothing.
 */
package app.premium;

import android.view.View;

import billing.Offer;

import checkout.OfferFlow;

import collections.ListUtils;

public final class CtaClickListener implements View.OnClickListener {
    public final PremiumActivity presenter;

    public CtaClickListener(PremiumActivity owner) {
        presenter = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = PremiumActivity.initCheck;
        PremiumActivity premiumActivity = presenter;
        PremiumViewModel viewModel = premiumActivity.getViewModel();
        // Dereferences viewModel, so a null result from getViewModel() throws NullPointerException
        // before the flow is read.
        viewModel.getClass();
        OfferFlow offerFlow = viewModel.flow;
        Offer offer = (Offer) ListUtils.firstOrNull(offerFlow.offers);
        if (offer != null) {
            offerFlow.select(offer, premiumActivity);
        }
    }
}
