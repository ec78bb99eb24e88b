/*
 * Dialog button handler that starts ForegroundActivity with the permission PermissionUtils reports
 * as required. It uses the context reached through the owning PermissionDetail and ignores which
 * button was pressed.
 */
package app.tiles;

import android.content.DialogInterface;

import util.PermissionUtils;

import com.welvelia.shades.activities.ForegroundActivity;

public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final PermissionTile.PermissionDetail owner;

    public OpenSettingsClickListener(PermissionTile.PermissionDetail owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ForegroundActivity.start(owner.this$0.context, PermissionUtils.getRequiredPermission());
    }
}
