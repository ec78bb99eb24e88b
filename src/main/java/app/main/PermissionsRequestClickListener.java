/*
 * Dialog button that hands the permissions activity to its static secure-settings request routine;
 * the pressed button is ignored, so any button wired to this listener triggers the request.
 */
package app.main;

import android.content.DialogInterface;

import com.welvelia.shades.activities.PermissionsActivity;

public final class PermissionsRequestClickListener implements DialogInterface.OnClickListener {
    public final PermissionsActivity permissionsActivity;

    public PermissionsRequestClickListener(final PermissionsActivity permissionsActivity) {
        this.permissionsActivity = permissionsActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        PermissionsActivity.requestSecureSettings(permissionsActivity);
    }
}
