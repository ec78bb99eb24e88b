/* Stand-in for the settings library's A2dpProfile (not served): media audio over the platform's BluetoothA2dp proxy. */
package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.welvelia.micontrolcenter.R;

public final class A2dpProfile extends LocalBluetoothProfile {
    A2dpProfile(LocalBluetoothProfileManager manager) {
        super(manager, BluetoothProfile.A2DP, "0000110B-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_bt_headphones_a2dp;
    }

    @Override
    boolean connect(BluetoothDevice device) {
        return proxy != null && ((BluetoothA2dp) proxy).connect(device);
    }

    /** Routes media to the device; null routes it back to the phone. */
    public boolean setActiveDevice(BluetoothDevice device) {
        return proxy != null && ((BluetoothA2dp) proxy).setActiveDevice(device);
    }

    public BluetoothDevice getActiveDevice() {
        return proxy == null ? null : ((BluetoothA2dp) proxy).getActiveDevice();
    }
}
