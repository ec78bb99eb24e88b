/*
 * Handles a tap by opening the system's notification listener settings and then showing a long
 * toast for the user.
 */
package app.animation;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastBuilder;
import app.ui.ProUtils;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Opens the notification access list, with a toast telling the user which entry to switch.
 */
public final class PrefsHost implements View.OnClickListener {
    public final PermissionsActivity activity;

    public PrefsHost(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PermissionsActivity.startActivityWithFade(activity, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        // The app's name fills the format argument of find_app_here, so the toast names the entry
        // the user should look for and switch on in that list.
        ToastBuilder.makeText(activity, activity.getString(R.string.find_app_here, activity.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        ProUtils.markExternalLaunch();
    }
}
