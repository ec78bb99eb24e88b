package app.animation.state;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ExpandableRowState {

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S); below that it counts as
     * held.
     */
    public static boolean hasBluetoothPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
