/*
 * Click handler on the info screen that hands off to the support-contact helper, with the activity
 * as context; the clicked view is ignored.
 */
package app.main;

import android.view.View;

import app.ui.ProUtils;

import com.welvelia.shades.activities.InfoActivity;

public final class InfoActionClickListener implements View.OnClickListener {
    public final InfoActivity infoActivity;

    public InfoActionClickListener(final InfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public final void onClick(final View view) {
        ProUtils.contactSupport(infoActivity);
    }
}
