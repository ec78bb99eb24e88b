/*
 * Keeps one current audio-output description and reports it through callback once for each tracked
 * media key. The first loaded key registers a receiver for headset-plug and
 * active-Bluetooth-device broadcasts, and removing the last key unregisters it. Each broadcast
 * calls updateDevice. updateDevice picks a connected bonded Bluetooth headset or A2DP device, else
 * a wired headset, else the phone speaker. It stores the choice in currentDevice and then notifies
 * every key. Refreshes that come too close together are deferred through a main-looper handler.
 */
package com.welvelia.shades.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import androidx.core.content.ContextCompat;
import org.lsposed.hiddenapibypass.HiddenApiBypass;
import app.animation.state.ExpandableRowState;
import com.welvelia.micontrolcenter.R;

public final class BluetoothDeviceMonitor implements MediaDataManager.MediaDataListener {

    public final Context context;
    public final AudioManager audioManager;
    /**
     * This field is dereferenced without a check in onMediaLoaded and updateDevice, so it must be
     * set before the first key loads.
     */
    public DeviceCallback callback;
    public MediaDeviceData currentDevice;
    /**
     * Holds the media keys being tracked, not devices. onMediaLoaded keeps duplicates out, and
     * whether the list is empty decides whether the receiver is registered.
     */
    public final ArrayList connectedDevices = new ArrayList();
    public final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            BluetoothDeviceMonitor.this.updateDevice();
        }
    };

    public final IntentFilter intentFilter = new IntentFilter();
    /**
     * Time of the last refresh that actually ran. Because it starts at 0, the first call is never
     * throttled.
     */
    public long lastUpdateMillis;
    /** Runs a refresh that the throttle held back once its 470 ms have passed. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance, so removeCallbacks can cancel an earlier pending refresh
     * before a new one is scheduled.
     */
    public final Runnable deferredUpdate = this::updateDevice;

    /**
     * Registers itself as a media data listener at once. The intent filter is only built here and
     * is registered when the first key loads.
     */
    public BluetoothDeviceMonitor(Context context, MediaDataManager mediaDataManager) {
        this.context = context;
        mediaDataManager.listeners.add(this);
        this.audioManager = ContextCompat.getSystemService(this.context, AudioManager.class);
        this.intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        this.intentFilter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
        this.intentFilter.addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED");
    }

    /**
     * Removes the key. When no keys remain, the receiver is unregistered, and any throwable is
     * ignored, such as the one from unregistering a receiver that is not registered.
     */
    @Override
    public final void onMediaRemoved(String key) {
        this.connectedDevices.remove(key);
        if (this.connectedDevices.size() == 0) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A key that is already tracked is only sent the stored currentDevice again, with no refresh.
     */
    @Override
    public final void onMediaLoaded(String key, String packageName, MediaData mediaData) {
        if (this.connectedDevices.contains(key)) {
            this.callback.onMediaDeviceChanged(key, this.currentDevice);
            return;
        }
        this.connectedDevices.add(key);
        // The first key registers the receiver and refreshes, and updateDevice then notifies every
        // key, this one included. If the refresh is throttled, it runs once the throttle ends.
        if (this.connectedDevices.size() == 1) {
            this.context.registerReceiver(this.receiver, this.intentFilter);
            updateDevice();
            return;
        }
        this.callback.onMediaDeviceChanged(key, this.currentDevice);
    }

    public final void updateDevice() {
        MediaDeviceData mediaDeviceData = null;
        String name;
        long currentTimeMillis = System.currentTimeMillis();
        // Updates closer than 470 ms to the previous one are put off until the 470 ms have passed
        if (currentTimeMillis - this.lastUpdateMillis >= 470) {
            this.lastUpdateMillis = currentTimeMillis;
            // Bluetooth A2DP output devices on the music stream
            if ((this.audioManager.getDevicesForStream(3) & 896) != 0) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // The Bluetooth scan needs an enabled default adapter and ExpandableRowState's
                // permission check. Without these, the choice falls through to wired or speaker.
                if (defaultAdapter != null && defaultAdapter.isEnabled() && ExpandableRowState.hasBluetoothPermission(this.context)) {
                    // Any throwable from reading bonded devices or matching classes is swallowed.
                    // A device is kept only at a break, so a failure leaves the wired or speaker
                    // fallback.
                    try {
                        Set bondedDevices = defaultAdapter.getBondedDevices();
                        if (bondedDevices != null) {
                            Iterator it = bondedDevices.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
                                // The first bonded device that is connected, named and has a
                                // matching class wins. For each device, the headset test is tried
                                // before the A2DP test.
                                if (bluetoothDevice != null && bluetoothDevice.isConnected()) {
                                    name = bluetoothDevice.getName();
                                    if (name != null) {
                                        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
                                        if (bluetoothClass != null) {
                                            int sdkInt = Build.VERSION.SDK_INT;
                                            // From TIRAMISU on, HeadsetClassMatcher and
                                            // A2dpClassMatcher decide. Below it, the hidden
                                            // doesClassMatch is called through HiddenApiBypass,
                                            // with 0 for the first test and 1 for the second.
                                            if ((sdkInt >= Build.VERSION_CODES.TIRAMISU ? HeadsetClassMatcher.isHeadset(bluetoothClass) : ((Boolean) HiddenApiBypass.invoke(BluetoothClass.class, bluetoothClass, "doesClassMatch", 0)).booleanValue())) {
                                                mediaDeviceData = new MediaDeviceData(R.drawable.ic_bt_headset_hfp, name);
                                                break;
                                            } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU ? A2dpClassMatcher.isA2dp(bluetoothClass) : ((Boolean) HiddenApiBypass.invoke(BluetoothClass.class, bluetoothClass, "doesClassMatch", 1)).booleanValue()) {
                                                mediaDeviceData = new MediaDeviceData(R.drawable.ic_bt_headphones_a2dp, name);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            // The wired check runs only when Bluetooth produced nothing, so a matched Bluetooth
            // device takes priority over a wired headset.
            if (mediaDeviceData == null && this.audioManager.isWiredHeadsetOn()) {
                name = this.context.getString(R.string.output_headphones);
                mediaDeviceData = new MediaDeviceData(R.drawable.ic_headset, name);
            }
            if (mediaDeviceData == null) {
                name = this.context.getString(R.string.output_speaker);
                mediaDeviceData = new MediaDeviceData(R.drawable.ic_smartphone, name);
            }
            this.currentDevice = mediaDeviceData;
            Iterator it2 = this.connectedDevices.iterator();
            while (it2.hasNext()) {
                this.callback.onMediaDeviceChanged((String) it2.next(), this.currentDevice);
            }
        } else {
            // Example: the last refresh ran at 1000 ms and a call comes at 1200 ms. Only 200 ms
            // have passed, so a run is scheduled 270 ms later, at 1470, when the check passes.
            // Repeated calls in between replace the pending run instead of adding more.
            this.handler.removeCallbacks(this.deferredUpdate);
            this.handler.postDelayed(this.deferredUpdate, 470 - (currentTimeMillis - this.lastUpdateMillis));
        }
    }

    /**
     * Told the output device of a media key.
     */
    public interface DeviceCallback {
        void onMediaDeviceChanged(String key, MediaDeviceData device);
    }
}
