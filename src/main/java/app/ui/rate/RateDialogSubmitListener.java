/*
 * Reacts to the rating dialog's submit button. Unless the view model is already marked submitted,
 * it posts a rating event, saves the current rating and reports positive or negative feedback plus
 * a first-review event.
 */
package app.ui.rate;

import android.view.View;

import com.telriro.premiumhelper.b_2;

import collections.EmptyMap;

import analytics.AnalyticsTracker;

public final class RateDialogSubmitListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public RateDialogSubmitListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RateDialogFragment rateDialogFragment = this.dialog;
        RateViewModel viewModel = rateDialogFragment.getViewModel();
        if (!viewModel.submitted) {
            viewModel.session.post(new RateEvent.ReviewRatingEvent(viewModel.rating, viewModel.source));
            int currentRating = viewModel.getRating();
            viewModel.saveRating(currentRating, "rate");
            // Only ratings above 4 count as positive, so 5 takes this branch and sends
            // Rate_us_positive, while 4 goes to the negative branch, which sends no such event.
            if (currentRating > 4) {
                b_2.O.getClass();
                b_2.a_2.a().e.l("positive");
                AnalyticsTracker.track(b_2.a_2.a().n.a, "Rate_us_positive", null, 6);
            } else {
                b_2.O.getClass();
                b_2.a_2.a().e.l("negative");
            }
            b_2.O.getClass();
            b_2.a_2.a().n.b.a("First_rate_review_done", EmptyMap.INSTANCE);
        }
        // This runs whether or not the rating was submitted, so a repeat click only closes the
        // dialog.
        rateDialogFragment.dismissAllowingStateLoss();
    }
}
