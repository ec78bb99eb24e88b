/*
 * Shows the premium offer from the info screen, passing "info" as its origin tag; the clicked view
 * is not used.
 */
package app.main;

import android.view.View;

import app.ui.ProUtils;

import com.welvelia.shades.activities.InfoActivity;

public final class InfoContactClickListener implements View.OnClickListener {
    public final InfoActivity infoActivity;

    public InfoContactClickListener(final InfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public final void onClick(final View view) {
        ProUtils.showPremiumOffer(infoActivity, "info");
    }
}
