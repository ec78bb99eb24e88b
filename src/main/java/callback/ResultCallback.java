package callback;

import com.welvelia.micontrolcenter.R;

import app.permissions.PermissionUtils;
import app.permissions.SinglePermissionRequester;

/**
 * After the system stops asking, offers the app settings on the first denial of a cycle only.
 */
public final class ResultCallback implements PermissionUtils.ResultWithValueCallback<SinglePermissionRequester, Boolean> {
    @Override
    public void onResult(SinglePermissionRequester requester, Boolean firstDenial) {
        if (firstDenial) {
            requester.showRationaleDialog(R.string.notifications_permission_title, R.string.permissions_dialog_message,
                    R.string.permissions_dialog_go_settings, R.string.permissions_dialog_later);
        }
    }
}
