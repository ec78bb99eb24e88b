/* Stand-in for the settings library's HearingAidProfile (not served): hearing aids over the platform's BluetoothHearingAid proxy (Android 10 and later). */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHearingAid;
import android.bluetooth.BluetoothProfile;

import java.util.Collections;
import java.util.List;

public final class HearingAidProfile extends LocalBluetoothProfile {
    HearingAidProfile(LocalBluetoothProfileManager manager) {
        super(manager, BluetoothProfile.HEARING_AID, "0000FDF0-0000-1000-8000-00805F9B34FB");
    }

    /** None of its own: the device's class picks the icon. */
    @Override
    public int getIconResource() {
        return 0;
    }

    @Override
    boolean connect(BluetoothDevice device) {
        return proxy != null && ((BluetoothHearingAid) proxy).connect(device);
    }

    public boolean setActiveDevice(BluetoothDevice device) {
        return proxy != null && ((BluetoothHearingAid) proxy).setActiveDevice(device);
    }

    /** The active left and right aids; an empty list while the proxy is missing. */
    public List<BluetoothDevice> getActiveDevices() {
        return proxy == null ? Collections.emptyList() : ((BluetoothHearingAid) proxy).getActiveDevices();
    }
}
