/* Stand-in for the settings library's CachedBluetoothDeviceManager (not served): the known devices, starting with the adapter's bonded ones. Guarded by itself. */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

public final class CachedBluetoothDeviceManager {
    public final ArrayList<CachedBluetoothDevice> cachedDevices = new ArrayList<>();
    public final Context context;
    public final LocalBluetoothProfileManager profileManager;

    CachedBluetoothDeviceManager(Context context, BluetoothAdapter adapter, LocalBluetoothProfileManager profileManager) {
        this.context = context;
        this.profileManager = profileManager;
        // Null while the adapter is off on some versions.
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                findOrAdd(device);
            }
        }
    }

    public synchronized CachedBluetoothDevice findOrAdd(BluetoothDevice device) {
        for (CachedBluetoothDevice cached : cachedDevices) {
            if (cached.device.equals(device)) {
                return cached;
            }
        }
        CachedBluetoothDevice cached = new CachedBluetoothDevice(context, profileManager, device);
        cachedDevices.add(cached);
        return cached;
    }
}
