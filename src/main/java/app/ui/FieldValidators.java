/*
 * Permission result callback that hides the shared Wi-Fi tip view after a permission request
 * finishes.
 */
package app.ui;

import android.view.View;

import app.permissions.MultiplePermissionsRequester;
import app.permissions.PermissionUtils;
import com.welvelia.shades.widgets.TipsLayout;

public final class FieldValidators implements PermissionUtils.PermissionResultCallback<MultiplePermissionsRequester> {

    @Override
    public void onResult(MultiplePermissionsRequester permissionRequester) {
        // wifiTipView is a static field that may be null when no tip view exists, hence the null
        // check.
        View wifiTipView = TipsLayout.wifiTipView;
        if (wifiTipView != null) wifiTipView.setVisibility(View.GONE);
    }

}
