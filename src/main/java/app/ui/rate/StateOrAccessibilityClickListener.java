/*
 * Reads the main switch's checked state on each click. Unchecked sends command 0 to the
 * accessibility service and turns the feature off. Checked turns it on only when the notification
 * listener is enabled and WRITE_SECURE_SETTINGS is granted. Otherwise it sends the user to
 * accessibility settings or to the permissions screen. Every click ends with a bounce animation on
 * the clicked view.
 */
package app.ui.rate;

import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import app.main.BaseMainActivity;
import app.ui.DeviceUtils;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.PermissionsActivity;

/**
 * The main switch: the target is a BaseMainActivity and the click toggles the feature.
 */
public final class StateOrAccessibilityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public StateOrAccessibilityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
                BaseMainActivity mainActivity2 = (BaseMainActivity) this.target;
                if (!mainActivity2.mainSwitch.isChecked()) {
                    MAccessibilityService.sendCommand(mainActivity2, 0);
                    mainActivity2.setFeatureEnabled(false);
                } else if (DeviceUtils.isNotificationListenerEnabled(mainActivity2)) {
                    // checkPermission returns 0, PERMISSION_GRANTED, only when this package holds
                    // the grant.
                    if (mainActivity2.getPackageManager().checkPermission("android.permission.WRITE_SECURE_SETTINGS", mainActivity2.getPackageName()) == 0) {
                        mainActivity2.setFeatureEnabled(true);
                        // With the grant, the app adds its own accessibility service once the
                        // switch animation has started.
                        view.postDelayed(() -> DeviceUtils.enableAccessibilityService(mainActivity2), 120L);
                    } else {
                        PermissionsActivity.openAccessibilitySettings(mainActivity2);
                    }
                } else {
                    mainActivity2.openPermissionsActivity(false);
                }
                // Pivot type 1 is RELATIVE_TO_SELF, so the view grows from 70% to full size around
                // the point 70% across and down its own bounds, over 500 ms with a bounce.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 1, 0.7f, 1, 0.7f);
                scaleAnimation.setDuration(500L);
                scaleAnimation.setInterpolator(new BounceInterpolator());
                view.startAnimation(scaleAnimation);
    }
}
