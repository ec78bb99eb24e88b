/*
 * Click handler that sends the user to the system screen where this app can be allowed to modify
 * system settings.
 */
package app.system;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.ui.ProUtils;
import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Opens the system "modify system settings" screen for this app; onResume reads the result.
 */
public final class WriteSettingsAction implements View.OnClickListener {
    public final PermissionsActivity activity;

    public WriteSettingsAction(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package: uri opens this app's own entry rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        PermissionsActivity.startActivityWithFade(activity, intent);
        // Flags the coming return as caused by the app, so the premium helper shows nothing when
        // the user comes back.
        ProUtils.markExternalLaunch();
    }
}
