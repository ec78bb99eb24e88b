/* Stand-in for the settings library's CachedBluetoothDevice (not served): a remote device with its name, class and media profiles, over the platform's BluetoothDevice. */
package bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CachedBluetoothDevice {
    public final Context context;
    public final BluetoothDevice device;
    public final LocalBluetoothProfileManager profileManager;
    /** The media profiles the device offers. */
    public final List<LocalBluetoothProfile> profiles = new ArrayList<>();
    public String name;
    public BluetoothClass btClass;
    /** When the user last asked to connect it (elapsedRealtime). */
    public long connectAttemptTime;

    CachedBluetoothDevice(Context context, LocalBluetoothProfileManager profileManager, BluetoothDevice device) {
        this.context = context;
        this.profileManager = profileManager;
        this.device = device;
        refresh();
    }

    /** Reads the name, class and profiles again, as after a name or service change. */
    void refresh() {
        name = device.getName() != null ? device.getName() : device.getAddress();
        btClass = device.getBluetoothClass();
        profiles.clear();
        for (LocalBluetoothProfile profile : profileManager.getProfiles()) {
            if (profile.supports(device)) {
                profiles.add(profile);
            }
        }
    }

    public int getBondState() {
        return device.getBondState();
    }

    public int getProfileConnectionState(LocalBluetoothProfile profile) {
        return profile.getConnectionStatus(device);
    }

    /** The highest BluetoothProfile state over the media profiles, e.g. connected when A2DP is. */
    public int getMaxConnectionState() {
        int state = 0;
        for (LocalBluetoothProfile profile : profileManager.getProfiles()) {
            state = Math.max(state, getProfileConnectionState(profile));
        }
        return state;
    }

    /** True when bonded; otherwise starts bonding if none is under way, and connecting must wait. */
    public boolean ensurePaired() {
        if (getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
        return getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /** Connects the first profile the device offers, or all of them. */
    public void connect(boolean connectAllProfiles) {
        for (LocalBluetoothProfile profile : profiles) {
            profile.connect(device);
            if (!connectAllProfiles) {
                break;
            }
        }
    }

    /** In percent, or -1 when unknown. */
    public int getBatteryLevel() {
        return device.getBatteryLevel();
    }
}
