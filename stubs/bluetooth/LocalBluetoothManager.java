/* Stand-in for the settings library's LocalBluetoothManager (not served): the one Bluetooth manager of the process, over the platform's BluetoothAdapter. */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public final class LocalBluetoothManager {
    /** Set by getInstance; whoever disposes it clears it. */
    public static LocalBluetoothManager instance;
    public final LocalBluetoothProfileManager profileManager;
    public final CachedBluetoothDeviceManager cachedDeviceManager;
    public final BluetoothEventManager eventManager;

    private LocalBluetoothManager(Context context, BluetoothAdapter adapter) {
        profileManager = new LocalBluetoothProfileManager(context, adapter);
        cachedDeviceManager = new CachedBluetoothDeviceManager(context, adapter, profileManager);
        eventManager = new BluetoothEventManager(context, cachedDeviceManager);
    }

    /** Null when the device has no Bluetooth adapter. */
    public static synchronized LocalBluetoothManager getInstance(Context context) {
        if (instance == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }
            instance = new LocalBluetoothManager(context, adapter);
        }
        return instance;
    }

    /** Stops the broadcasts and closes the profile proxies. */
    public void dispose() {
        eventManager.dispose();
        profileManager.dispose();
    }
}
