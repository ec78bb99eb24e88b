package app.actions;

import android.Manifest;
import android.view.View;

import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Asks for READ_PHONE_STATE; the answer to request 69 marks the dual SIM row.
 */
public final class DualSimPermissionAction implements View.OnClickListener {
    public final PermissionsActivity activity;

    public DualSimPermissionAction(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 69);
    }
}
