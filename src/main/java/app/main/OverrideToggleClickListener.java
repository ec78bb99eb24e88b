/*
 * Toggles the override feature from the main switch. When the switch is on, it sends command 0 to
 * the accessibility service and disables the feature. When it is off, the notification listener
 * must be enabled and WRITE_SECURE_SETTINGS must be granted before the feature is enabled and the
 * accessibility service is turned on. Otherwise the user is sent to the accessibility settings or
 * to the permissions screen.
 */
package app.main;

import android.view.View;

import app.ui.DeviceUtils;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.PermissionsActivity;


public final class OverrideToggleClickListener implements View.OnClickListener {
    public final BaseMainActivity overrideHost;

    public OverrideToggleClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final View view) {
        // The view stays disabled on the two branches that leave for another screen.
        view.setEnabled(false);
        if (overrideHost.mainSwitch.isChecked()) {
            MAccessibilityService.sendCommand(overrideHost, 0);
            overrideHost.setFeatureEnabled(false);
            view.setEnabled(true);
            return;
        }
        if (DeviceUtils.isNotificationListenerEnabled(overrideHost)) {
            // 0 is PERMISSION_GRANTED. Without the secure-settings grant, the user is sent to
            // the accessibility settings.
            if (overrideHost.getPackageManager().checkPermission("android.permission.WRITE_SECURE_SETTINGS", overrideHost.getPackageName())
                    == 0) {
                overrideHost.setFeatureEnabled(true);
                view.setEnabled(true);
                view.postDelayed(() -> DeviceUtils.enableAccessibilityService(overrideHost), 120L);
                return;
            }
            PermissionsActivity.openAccessibilitySettings(overrideHost);
            return;
        }
        overrideHost.openPermissionsActivity(false);
    }
}
