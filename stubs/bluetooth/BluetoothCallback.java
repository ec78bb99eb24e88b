/* Stand-in for the settings library's Bluetooth event callback (not served): what BluetoothEventManager tells its callbacks. */
package bluetooth;

public interface BluetoothCallback {
    void onDeviceListChanged();

    /** device is null when no device is active any more. */
    void onActiveDeviceChanged(CachedBluetoothDevice device);

    void onConnectionStateChanged();

    void onProfileStateChanged();

    /** state is a BluetoothAdapter state, such as STATE_ON. */
    void onBluetoothStateChanged(int state);

    void onAudioModeChanged();
}
