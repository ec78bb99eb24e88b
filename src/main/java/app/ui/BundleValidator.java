/*
 * Two unrelated helpers. One is a permission callback that shows an explanatory dialog, and the
 * other is a single combining step of a hash code.
 */
package app.ui;

import com.welvelia.micontrolcenter.R;

import java.util.List;

import app.permissions.MultiplePermissionsRequester;
import app.permissions.PermissionUtils;

public final class BundleValidator implements PermissionUtils.ResultWithValueCallback<MultiplePermissionsRequester, List<String>> {
    @Override
    public void onResult(MultiplePermissionsRequester permissionRequester, List<String> deniedPermissions) {
        // The list of denied permissions is not read; any call shows the same title and message.
        permissionRequester.showInfoDialog(R.string.permissions_dialog_title, R.string.permissions_dialog_message);
    }

    /**
     * One step of a generated hashCode: adds the flag's hash, then multiplies.
     */
    public static int hashCombineBool(int hash, int multiplier, boolean value) {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, hash 1 with
        // multiplier 31 and true gives (1 + 1231) * 31 = 38192.
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
