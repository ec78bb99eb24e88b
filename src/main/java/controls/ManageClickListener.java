/*
 * Click handler that starts the system notification settings screen through
 * SettingsDefaults.activityLauncher.
 */
package controls;

import android.content.Intent;
import android.view.View;

import com.welvelia.shades.panel.NotificationPanelView;

import app.animation.state.SettingsDefaults;

/** The manage button of the control-centre header: opens the system notification settings. */
public final class ManageClickListener implements View.OnClickListener {
    public final NotificationPanelView panel;

    public ManageClickListener(NotificationPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an activity.
        SettingsDefaults.activityLauncher.startIntent(new Intent("android.settings.NOTIFICATION_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
