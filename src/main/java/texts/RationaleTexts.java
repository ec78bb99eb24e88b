package texts;

import com.welvelia.micontrolcenter.R;

import app.permissions.PermissionUtils;
import app.permissions.SinglePermissionRequester;

/**
 * Explains why notifications are needed; the dialog's OK button asks again.
 */
public final class RationaleTexts implements PermissionUtils.PermissionResultCallback<SinglePermissionRequester> {
    @Override
    public void onResult(SinglePermissionRequester requester) {
        requester.showInfoDialog(R.string.notifications_permission_title, R.string.notifications_permission_message);
    }
}
