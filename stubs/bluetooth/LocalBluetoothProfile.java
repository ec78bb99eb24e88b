/* Stand-in for the settings library's LocalBluetoothProfile (not served): one Bluetooth profile through its platform proxy, which arrives after a while or not at all. */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public abstract class LocalBluetoothProfile implements BluetoothProfile.ServiceListener {
    public final LocalBluetoothProfileManager manager;
    /** The platform's profile number, such as BluetoothProfile.A2DP. */
    public final int profileId;
    /** Service UUIDs by which a device shows that it has this profile. */
    public final ParcelUuid[] uuids;
    public BluetoothProfile proxy;

    LocalBluetoothProfile(LocalBluetoothProfileManager manager, int profileId, String... uuids) {
        this.manager = manager;
        this.profileId = profileId;
        this.uuids = new ParcelUuid[uuids.length];
        for (int i = 0; i < uuids.length; i++) {
            this.uuids[i] = ParcelUuid.fromString(uuids[i]);
        }
    }

    /** The drawable for a device with this profile, or 0 when the profile has none. */
    public abstract int getIconResource();

    abstract boolean connect(BluetoothDevice device);

    /** Whether the device offers one of this profile's services. */
    public boolean supports(BluetoothDevice device) {
        ParcelUuid[] deviceUuids = device.getUuids();
        if (deviceUuids != null) {
            for (ParcelUuid deviceUuid : deviceUuids) {
                for (ParcelUuid uuid : uuids) {
                    if (uuid.equals(deviceUuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A BluetoothProfile state; disconnected while the proxy is missing. */
    public int getConnectionStatus(BluetoothDevice device) {
        return proxy == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        this.proxy = proxy;
        manager.onProxyChanged();
    }

    @Override
    public void onServiceDisconnected(int profile) {
        proxy = null;
        manager.onProxyChanged();
    }
}
