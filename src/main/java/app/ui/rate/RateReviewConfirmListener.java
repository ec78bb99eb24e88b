/*
 * Reacts to confirming a review from the rating dialog. It posts an accepted event, records
 * positive feedback, saves the current rating, sends the positive and first-review analytics,
 * marks the view model done and dismisses the dialog.
 */
package app.ui.rate;

import android.view.View;

import com.telriro.premiumhelper.b_2;

import collections.EmptyMap;

import analytics.AnalyticsTracker;

public final class RateReviewConfirmListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public RateReviewConfirmListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RateDialogFragment rateDialogFragment = this.dialog;
        RateViewModel viewModel = rateDialogFragment.getViewModel();
        // Unlike the submit listener, this path does not check submitted, so every click repeats
        // the saves and events.
        viewModel.session.post(new RateEvent.ReviewAcceptedEvent());
        b_2.O.getClass();
        b_2.a_2.a().e.l("positive");
        viewModel.saveRating(viewModel.getRating(), "rate");
        AnalyticsTracker.track(b_2.a_2.a().n.a, "Rate_us_positive", null, 6);
        b_2.a_2.a().n.b.a("First_rate_review_done", EmptyMap.INSTANCE);
        viewModel.done = true;
        rateDialogFragment.dismissAllowingStateLoss();
    }
}
