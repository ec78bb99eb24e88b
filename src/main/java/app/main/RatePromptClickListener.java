/*
 * Opens the rating flow with the clicked view's own context, so no stored activity is needed.
 */
package app.main;

import android.view.View;

import com.welvelia.shades.widgets.rate.RatePromptView;

public final class RatePromptClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        RatePromptView.openRating(view.getContext());
    }
}
