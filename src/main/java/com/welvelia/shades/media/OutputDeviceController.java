/*
 * Tracks which media keys are loaded and keeps each one told about the current audio output
 * device. Load and remove events come from the media data manager; the first tracked key registers
 * a receiver for headset plug and Bluetooth active device broadcasts, and removing the last key
 * unregisters it. updateOutputDevice, throttled to one run per 470 ms, picks a connected bonded
 * Bluetooth headset or A2DP device when music routes to Bluetooth, else wired headphones, else the
 * speaker, stores it in currentDevice and pushes it to outputListener for every tracked key.
 * outputListener must be set before media loads, since it is called without a null check.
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

import androidx.core.content.ContextCompat;

import app.animation.state.ExpandableRowState;

import com.welvelia.micontrolcenter.R;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class OutputDeviceController implements MediaDataManager.MediaDataListener {
    /**
     * The contains check on load keeps each key in this list at most once.
     */
    public final ArrayList trackedKeys = new ArrayList();
    public final BroadcastReceiver receiver;
    public final IntentFilter intentFilter;
    public OutputListener outputListener;
    public final Context context;
    public final AudioManager audioManager;
    public MediaDeviceData currentDevice;
    /**
     * Starts at 0, so the first update always passes the throttle check.
     */
    public long lastUpdateTime;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable lets removeCallbacks cancel an earlier deferred update before a new one
     * is posted.
     */
    private final Runnable retryUpdate = this::updateOutputDevice;

    public OutputDeviceController(Context context, MediaDataManager mediaDataManager) {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateOutputDevice();
            }
        };
        this.intentFilter = new IntentFilter();
        this.context = context;
        mediaDataManager.listeners.add(this);
        this.audioManager = ContextCompat.getSystemService(context, AudioManager.class);
        this.intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        this.intentFilter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
        this.intentFilter.addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED");
    }

    @Override
    public void onMediaRemoved(String key) {
        trackedKeys.remove(key);
        if (trackedKeys.size() == 0) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example when a key is removed while none were tracked; that is swallowed here.
            try {
                context.unregisterReceiver(receiver);
            } catch (Throwable th1) {
            }
        }
    }

    @Override
    public void onMediaLoaded(String key, String oldKey, MediaData data) {
        // A key already tracked only gets the current device, as every update reloads it.
        if (trackedKeys.contains(key)) {
            outputListener.onOutputChanged(key, currentDevice);
            return;
        }
        trackedKeys.add(key);
        // Only the first key registers the receiver and runs a full update, which also notifies
        // this new key; later keys reuse the cached currentDevice.
        if (trackedKeys.size() == 1) {
            context.registerReceiver(receiver, intentFilter);
            updateOutputDevice();
            return;
        }
        // This key gets whatever currentDevice holds now; a deferred update later pushes the fresh
        // value to every key.
        outputListener.onOutputChanged(key, currentDevice);
    }


    public void updateOutputDevice() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastUpdateTime;
        // Defer updates that come too close to the previous one until the interval has passed
        if (timeDiff < 470) {
            // Dropping any queued retry first leaves at most one pending, so a burst of calls
            // yields a single deferred update.
            retryHandler.removeCallbacks(retryUpdate);
            retryHandler.postDelayed(retryUpdate, 470 - timeDiff);
            return;
        }
        lastUpdateTime = currentTime;

        BluetoothDevice next;
        MediaDeviceData result = null;


        // 0x380: Bluetooth A2DP output devices
        if ((this.audioManager.getDevicesForStream(AudioManager.STREAM_MUSIC) & 0x380) != 0) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no adapter, Bluetooth off or no permission, the Bluetooth search is skipped and
            // the wired or speaker fallback applies.
            if (adapter != null && adapter.isEnabled() && ExpandableRowState.hasBluetoothPermission(context)) {
                try {
                    Set bondedDevices = adapter.getBondedDevices();
                    if (bondedDevices == null) {
                        bondedDevices = Collections.emptySet();
                    }
                    Iterator iterator = bondedDevices.iterator();
                    // The first connected bonded device with a name and a class matching either
                    // profile wins; the set's iteration order decides among several.
                    while (true) {
                        boolean next2 = iterator.hasNext();
                        if (!next2) {
                            break;
                        }
                        next = (BluetoothDevice) iterator.next();
                        if (next != null && next.isConnected()) {
                            String btName = next.getName();
                            if (btName != null) {
                                BluetoothClass btClass = next.getBluetoothClass();
                                if (btClass != null) {
                                    boolean headset;
                                    // Below API 33 the same doesClassMatch call goes through
                                    // HiddenApiBypass reflection; from 33 it runs through the
                                    // matcher classes.
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        headset = HeadsetClassMatcher.isHeadset(btClass);
                                    } else {
                                        Object[] headsetArgs = {BluetoothClass.PROFILE_HEADSET};
                                        headset = (Boolean) HiddenApiBypass.invoke(BluetoothClass.class, btClass, "doesClassMatch", headsetArgs);
                                    }
                                    // Headset is tested before A2DP on each device, so a device
                                    // matching both gets the hands-free icon.
                                    if (headset) {
                                        Integer iconRes = R.drawable.ic_bt_headset_hfp;

                                        result = new MediaDeviceData(iconRes, btName);
                                        break;
                                    }
                                    boolean a2dp;
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        a2dp = A2dpClassMatcher.isA2dp(btClass);
                                    } else {
                                        Object[] a2dpArgs = {BluetoothClass.PROFILE_A2DP};
                                        a2dp = (Boolean) HiddenApiBypass.invoke(BluetoothClass.class, btClass, "doesClassMatch", a2dpArgs);
                                    }
                                    if (a2dp) {
                                        Integer iconRes = R.drawable.ic_bt_headphones_a2dp;

                                        result = new MediaDeviceData(iconRes, btName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        // A null result, from no match or a swallowed Bluetooth failure, falls back to wired
        // headphones when plugged in, otherwise the phone speaker.
        if (result == null) {

            if (this.audioManager.isWiredHeadsetOn()) {

                int icon = R.drawable.ic_headset;
                String string = context.getString(R.string.output_headphones);

                result = new MediaDeviceData(icon, string);
            } else {

                int icon = R.drawable.ic_smartphone;
                String string = context.getString(R.string.output_speaker);

                result = new MediaDeviceData(icon, string);
            }
        }
        currentDevice = result;

        Iterator iterator = this.trackedKeys.iterator();
        while (iterator.hasNext()) {
            outputListener.onOutputChanged((String) iterator.next(), currentDevice);
        }
    }

    /**
     * Told the output device of a media key.
     */
    public interface OutputListener {
        void onOutputChanged(String key, MediaDeviceData device);
    }
}
