/*
 * A dialog button handler that calls the requester's request and then dismisses the dialog, in
 * that order.
 */
package app.permissions;

import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener
{
    public final PermissionRequester action;

    public ActionClickListener(final PermissionRequester action) {
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        action.request();
        dialog.dismiss();
    }
}
