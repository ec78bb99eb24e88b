/*
 * A long press opens the permissions screen and passes whether the host currently reports access;
 * returning true consumes the event, so no normal click follows.
 */
package app.main;

import android.view.View;

public final class OverrideLongClickListener implements View.OnLongClickListener {
    public final BaseMainActivity overrideHost;

    public OverrideLongClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final boolean onLongClick(final View view) {
        overrideHost.openPermissionsActivity(overrideHost.hasAccess());
        return true;
    }
}
