/*
 * A dialog button handler that opens the system app-details settings screen for this app's own
 * package, identified by a package: URI built from the activity's package name.
 */
package app.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.main.BackHandlingActivity;
import app.ui.ProUtils;
import common.ErrorReporter;

public final class OpenAppSettingsClickListener implements DialogInterface
    .OnClickListener
{
    public final BackHandlingActivity context;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Context context = this.context;

        try {
            final Intent intent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
            final Uri data = Uri.parse("package:" + context.getPackageName());
            intent.setData(data);
            context.startActivity(intent);
            // Reached only when startActivity did not throw.
            ProUtils.markExternalLaunch();
            return;
        } catch (Throwable th) {
            ErrorReporter.report(th);
            return;
        }
    }

    public OpenAppSettingsClickListener(final BackHandlingActivity context) {
        this.context = context;
    }
}
