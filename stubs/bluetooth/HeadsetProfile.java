/* Stand-in for the settings library's HeadsetProfile (not served): headset and hands-free audio over the platform's BluetoothHeadset proxy. */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.welvelia.micontrolcenter.R;

public final class HeadsetProfile extends LocalBluetoothProfile {
    HeadsetProfile(LocalBluetoothProfileManager manager) {
        super(manager, BluetoothProfile.HEADSET, "00001108-0000-1000-8000-00805F9B34FB",
                "0000111E-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_bt_headset_hfp;
    }

    @Override
    boolean connect(BluetoothDevice device) {
        return proxy != null && ((BluetoothHeadset) proxy).connect(device);
    }

    /** Routes call audio to the device; null routes it back to the phone. */
    public boolean setActiveDevice(BluetoothDevice device) {
        return proxy != null && ((BluetoothHeadset) proxy).setActiveDevice(device);
    }

    public BluetoothDevice getActiveDevice() {
        return proxy == null ? null : ((BluetoothHeadset) proxy).getActiveDevice();
    }
}
