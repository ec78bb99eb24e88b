/*
 * Dialog button that opens the settings screen at card 5 and asks it to scroll to the
 * override_stock entry. It then stores -1 as the override-system prompt counter in the host's
 * preferences.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvelia.shades.activities.SettingsActivity;

public final class OpenOverrideSettingsClickListener implements DialogInterface.OnClickListener {
    public final BaseMainActivity overrideHost;

    public OpenOverrideSettingsClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final Intent intent = new Intent(overrideHost, SettingsActivity.class);
        intent.putExtra("cardNumber", 5);
        intent.putExtra("scrollTo", "override_stock");
        overrideHost.startActivity(intent);
        // Overwritten with -1 rather than incremented; the counter listener reads a default of 0
        // and adds one.
        overrideHost.checkPermissionState.edit().putInt("showOverrideSystemCounter", -1).apply();
    }
}
