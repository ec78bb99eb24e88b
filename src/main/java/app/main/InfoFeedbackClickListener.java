/*
 * Info-screen click handler that opens the premium offer tagged "info", with the activity as
 * context and the tapped view unused.
 */
package app.main;

import android.view.View;

import app.ui.ProUtils;

import com.welvelia.shades.activities.InfoActivity;

public final class InfoFeedbackClickListener implements View.OnClickListener {
    public final InfoActivity infoActivity;

    public InfoFeedbackClickListener(final InfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public final void onClick(final View view) {
        ProUtils.showPremiumOffer(infoActivity, "info");
    }
}
