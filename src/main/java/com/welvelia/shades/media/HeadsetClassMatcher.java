/*
 * Tells whether a Bluetooth device class matches the headset profile, calling doesClassMatch
 * directly on the class.
 */
package com.welvelia.shades.media;

import android.bluetooth.BluetoothClass;

/**
 * API 33 only.
 */
public final class HeadsetClassMatcher {

    public static boolean isHeadset(BluetoothClass bluetoothClass) {
        return bluetoothClass.doesClassMatch(BluetoothClass.PROFILE_HEADSET);
    }
}
