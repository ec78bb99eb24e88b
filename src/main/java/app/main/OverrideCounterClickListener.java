/*
 * Dialog button that adds one to showOverrideSystemCounter in the host's preferences, counting
 * from 0 when the key is absent.
 */
package app.main;

import android.content.DialogInterface;

public final class OverrideCounterClickListener implements DialogInterface.OnClickListener {
    public final BaseMainActivity overrideHost;

    public OverrideCounterClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // For example, a stored -1 becomes 0.
        overrideHost.checkPermissionState.edit().putInt("showOverrideSystemCounter", overrideHost.checkPermissionState.getInt("showOverrideSystemCounter", 0) + 1).apply();
    }
}
