/* Stand-in for the settings library's BluetoothEventManager (not served): turns the platform's Bluetooth broadcasts into BluetoothCallback calls. */
package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHearingAid;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public final class BluetoothEventManager {
    /** Guarded by itself. */
    public final ArrayList<BluetoothCallback> callbacks = new ArrayList<>();
    public final Context context;
    public final CachedBluetoothDeviceManager deviceManager;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };

    BluetoothEventManager(Context context, CachedBluetoothDeviceManager deviceManager) {
        this.context = context;
        this.deviceManager = deviceManager;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHearingAid.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_ACTIVE_DEVICE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_ACTIVE_DEVICE_CHANGED);
        filter.addAction(BluetoothHearingAid.ACTION_ACTIVE_DEVICE_CHANGED);
        // A call changes the audio mode.
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    void dispatch(Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        CachedBluetoothDevice cached = device != null ? deviceManager.findOrAdd(device) : null;
        if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action) || BluetoothDevice.ACTION_UUID.equals(action)) {
            cached.refresh();
        }
        ArrayList<BluetoothCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<>(callbacks);
        }
        for (BluetoothCallback callback : targets) {
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    callback.onBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                case BluetoothDevice.ACTION_NAME_CHANGED:
                case BluetoothDevice.ACTION_UUID:
                    callback.onDeviceListChanged();
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    callback.onConnectionStateChanged();
                    break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    callback.onAudioModeChanged();
                    break;
                case BluetoothA2dp.ACTION_ACTIVE_DEVICE_CHANGED:
                case BluetoothHeadset.ACTION_ACTIVE_DEVICE_CHANGED:
                case BluetoothHearingAid.ACTION_ACTIVE_DEVICE_CHANGED:
                    // Only the device is passed here, without the profile whose active device
                    // changed, unlike the settings library's callback, which also receives the
                    // profile.
                    callback.onActiveDeviceChanged(cached);
                    break;
                default:
                    // Profile connection changes reach callbacks with no device, state or profile,
                    // unlike the settings library, which passes all three.
                    callback.onProfileStateChanged();
            }
        }
    }

    void dispose() {
        context.unregisterReceiver(receiver);
    }
}
