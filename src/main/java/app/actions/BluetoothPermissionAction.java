/*
 * Turns a tap into a runtime request for Bluetooth connect access, made through the held activity
 * so that activity receives the answer.
 */
package app.actions;

import android.Manifest;
import android.view.View;

import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Asks for BLUETOOTH_CONNECT; the answer to request 1001 marks the Bluetooth row.
 */
public final class BluetoothPermissionAction implements View.OnClickListener {
    public final PermissionsActivity activity;

    public BluetoothPermissionAction(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The request code lets the activity's result callback recognise this request.
        activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1001);
    }
}
