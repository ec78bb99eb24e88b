/*
 * Drives an overlay anchored to the bottom of the screen that lists audio outputs and routes audio
 * to the one the user picks. The list holds bonded Bluetooth audio devices plus either the wired
 * headset or the phone. refreshItems is the hub: the broadcast receiver, the Bluetooth callbacks,
 * the profile listener and the handler all call it, and it runs at most once per 300 ms. A pick
 * goes through the handler to connectDevice; for a device that is not yet connected, it starts a
 * connection and waits until a later refresh finds the device connected. hide needs layout and
 * scrimView to be set beforehand, and release must be the last call.
 */
package com.welvelia.shades.media;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.animation.state.ExpandableRowState;
import app.notification.AnimationEndAction;

import bluetooth.A2dpProfile;
import bluetooth.BluetoothCallback;
import bluetooth.BluetoothEventManager;
import bluetooth.BluetoothIcons;
import bluetooth.CachedBluetoothDevice;
import bluetooth.CachedBluetoothDeviceManager;
import bluetooth.HeadsetProfile;
import bluetooth.HearingAidProfile;
import bluetooth.LocalBluetoothManager;
import bluetooth.LocalBluetoothProfile;
import bluetooth.LocalBluetoothProfileManager;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackInterpolators;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class MediaOutputChooser implements OutputChooserLayout.Callback {
    public AudioManager audioManager;
    /**
     * Headset proxy from profileListener; it is null until that service connects and again after
     * it disconnects.
     */
    public BluetoothHeadset headset;
    public LocalBluetoothManager deviceManager;
    public OutputChooserLayout layout;
    public View scrimView;
    /**
     * Supplies the A2DP, headset and hearing-aid profiles used for routing; connectDevice does
     * nothing while this is null.
     */
    public LocalBluetoothProfileManager mediaRouter;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Set only by DeviceCallbacks; while it is false, no Bluetooth items are listed.
     */
    public boolean bluetoothOn;
    public DeviceCallbacks deviceCallbacks;
    public final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public final void onServiceDisconnected(int profile) {
            synchronized (this) {
                headset = null;
            }
        }

        @Override
        public final void onServiceConnected(int profile, BluetoothProfile proxy) {
            synchronized (this) {
                // 1 is BluetoothProfile.HEADSET; proxies for other profiles are not kept.
                if (profile == 1) {
                    try {
                        headset = (BluetoothHeadset) proxy;
                    } catch (Throwable e) {
                        //ignore all
                    }
                }
            }
        }
    };
    public final LocalBluetoothProfileManager.ProfileListener routerCallback = new LocalBluetoothProfileManager.ProfileListener() {
        @Override
        public final void onProfilesChanged() {
            refreshItems();
        }
    };
    /**
     * Drops the user's selection and refreshes the list; onActiveDeviceChanged posts it with a 3 s
     * delay.
     */
    public final Runnable clearSelectionRunnable = new Runnable() {
        @Override
        public final void run() {
            selectedDevice = null;
            refreshItems();
        }
    };
    /**
     * Holds the BluetoothDevice of each connected item from the last Bluetooth pass of
     * refreshItems; it is used to match active hearing aids.
     */
    public final ArrayList connectedDevices = new ArrayList();
    public final Context context;
    public final BroadcastReceiver stateReceiver;
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 1 is a deferred refresh sent by the throttle in refreshItems. Message 2
            // routes audio to a pending device that refreshItems found connected, then clears
            // pendingDevice.
            switch (msg.what) {
                case 1:
                    refreshItems();
                    break;
                case 2:
                    connectDevice(MediaOutputChooser.this, (CachedBluetoothDevice) msg.obj);
                    pendingDevice = null;
                    break;
            }
        }
    };
    /**
     * uptimeMillis of the last refresh that got past the throttle.
     */
    public long lastUpdateTime;
    public String wiredHeadsetLabel = null;
    /**
     * The device whose connection the user started; audio is routed to it once it connects.
     */
    public CachedBluetoothDevice pendingDevice = null;
    /**
     * The device the user last routed to; its item is marked selected when no active Bluetooth
     * output is found.
     */
    public CachedBluetoothDevice selectedDevice = null;
    public String phoneLabel = null;

    public MediaOutputChooser(Context context) {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Close-dialog broadcasts hide the panel, while headset plug and stream device
                // changes rebuild the list.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || "action_close_app_dialogs".equals(intent.getAction())) {
                    hide();
                } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) || intent.getAction().equals("android.media.STREAM_DEVICES_CHANGED_ACTION")) {
                    refreshItems();
                }
            }
        };
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("action_close_app_dialogs");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION");
        // The receiver stays registered until release unregisters it; a second release would throw
        // IllegalArgumentException.
        context.registerReceiver(stateReceiver, filter);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A full-screen accessibility overlay that never takes focus, lets outside touches pass
        // through to windows behind, reports outside touches and shows over the lock screen. The
        // gravity pins the content to the bottom.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        layoutParams.setTitle(context.getString(R.string.output_chooser));
        layoutParams.gravity = Gravity.BOTTOM;
    }

    /**
     * With a device, each profile (A2DP, headset, hearing aid) that exists and is connected for
     * that device is asked to make it active. One accepted request is enough, and the toast
     * appears only if none succeeded; for example, a device connected on A2DP alone succeeds
     * through A2DP. With null, every available profile clears its active device, the hearing-aid
     * profile only on Q and later.
     */
    public static void connectDevice(MediaOutputChooser mediaOutputChooser, CachedBluetoothDevice device) {
        LocalBluetoothProfileManager router = mediaOutputChooser.mediaRouter;
        if (router != null) {
            if (device != null) {
                BluetoothDevice btDevice = device.device;
                LocalBluetoothProfileManager profileManager = device.profileManager;
                boolean success = false;
                final A2dpProfile a2dp = profileManager.a2dpProfile;
                if (a2dp != null) {
                    if (device.getProfileConnectionState(a2dp) == BluetoothProfile.STATE_CONNECTED
                            && a2dp.setActiveDevice(btDevice)) {
                        success = true;
                    }
                }
                final HeadsetProfile headsetProfile = profileManager.headsetProfile;
                if (headsetProfile != null) {
                    if (device.getProfileConnectionState(headsetProfile) == BluetoothProfile.STATE_CONNECTED
                            && headsetProfile.setActiveDevice(btDevice)) {
                        success = true;
                    }
                }
                final HearingAidProfile hearingAid = profileManager.hearingAidProfile;
                if (hearingAid != null) {
                    if (device.getProfileConnectionState(hearingAid) == BluetoothProfile.STATE_CONNECTED
                            && hearingAid.setActiveDevice(btDevice)) {
                        success = true;
                    }
                }
                if (!success) {
                    Toast.makeText(device.context, "Failed to set device. Please grant Bluetooth access.", Toast.LENGTH_LONG).show();
                }
            } else {
                LocalBluetoothProfileManager mediaRouter = mediaOutputChooser.mediaRouter;
                final A2dpProfile bluetoothA2dpMediaRoute = mediaRouter.a2dpProfile;
                final HeadsetProfile bluetoothScoMediaRoute = mediaRouter.headsetProfile;
                final HearingAidProfile bluetoothHearingAidMediaRoute = mediaRouter.hearingAidProfile;
                if (bluetoothA2dpMediaRoute != null) {
                    bluetoothA2dpMediaRoute.setActiveDevice(null);
                }
                if (bluetoothScoMediaRoute != null) {
                    bluetoothScoMediaRoute.setActiveDevice(null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && bluetoothHearingAidMediaRoute != null) {
                    bluetoothHearingAidMediaRoute.setActiveDevice(null);
                }
            }
            // In both branches, on releases before S_V2 and when Bluetooth permission is granted,
            // connectAudio is invoked on the headset proxy through HiddenApiBypass.
            if (mediaOutputChooser.headset != null) {
                if (ExpandableRowState.hasBluetoothPermission(mediaOutputChooser.context)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                        HiddenApiBypass.invoke(BluetoothHeadset.class, mediaOutputChooser.headset, "connectAudio");
                    }
                }
            }
        }
    }

    @Override
    public final void onItemSelected(OutputChooserLayout.Item item) {
        // Runs on the handler's thread, so pendingDevice and selectedDevice change on the same
        // thread that handles messages 1 and 2.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Items with a null tag are ignored. The built-in item's tag is its boxed
                // deviceType, so it always passes this check.
                if (item.tag != null) {
                    pendingDevice = null;
                    // 3 is a Bluetooth item, 1 the phone and 2 the wired headset, as refreshItems
                    // sets them.
                    switch (item.deviceType) {
                        case 3:
                            final CachedBluetoothDevice device = (CachedBluetoothDevice) item.tag;
                            // Only a fully connected device takes the direct route switch; one
                            // that is disconnected or still connecting is kept pending.
                            if (device.getMaxConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                                selectedDevice = device;
                                connectDevice(MediaOutputChooser.this, device);
                            } else {
                                // A device that is not yet connected stays pending. When a later
                                // refreshItems finds it connected, it sends message 2, which
                                // routes audio to it.
                                pendingDevice = device;
                                // A connection starts only when ensurePaired returns true, and the
                                // attempt time is recorded before connecting.
                                if (device.ensurePaired()) {
                                    device.connectAttemptTime = SystemClock.elapsedRealtime();
                                    device.connect(true);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            // Picking the phone or the wired headset clears the Bluetooth routes
                            // and the selection.
                            connectDevice(MediaOutputChooser.this, null);
                            selectedDevice = null;
                            break;
                    }
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Reverses the show animation: the panel slides down by its measured height over 250 ms, then
     * AnimationEndAction with code 2 runs. The scrim fades out in 100 ms; a ViewPropertyAnimator
     * starts on the next frame even without start(). This method reads layout and scrimView, so it
     * must not run after release.
     */
    public final void hide() {
        layout.setTranslationY(0f);
        scrimView.setAlpha(1f);
        layout.animate().translationY(layout.getMeasuredHeight()).setDuration(250)
                .withEndAction(new AnimationEndAction(this, 2))
                .setInterpolator(StackInterpolators.SLIDE_OUT).start();
        scrimView.animate().alpha(0f).setInterpolator(StackInterpolators.FADE_OUT).setDuration(100);
    }

    /**
     * Unregisters the Bluetooth callbacks and the profile listener, and disposes the shared
     * LocalBluetoothManager singleton under its class lock. Removing all handler messages stops
     * any deferred refresh or routing from running later. A later refreshItems does nothing
     * because layout is null.
     */
    public final void release() {
        if (deviceManager != null) {
            BluetoothEventManager eventManager = deviceManager.eventManager;
            synchronized (eventManager.callbacks) {
                eventManager.callbacks.remove(deviceCallbacks);
            }
            deviceManager.profileManager.listeners.remove(routerCallback);
            synchronized (LocalBluetoothManager.class) {
                if (LocalBluetoothManager.instance != null) {
                    LocalBluetoothManager.instance.dispose();
                    LocalBluetoothManager.instance = null;
                }
            }
        }
        context.unregisterReceiver(stateReceiver);
        windowManager = null;
        layoutParams = null;
        scrimView = null;
        layout = null;
        connectedDevices.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the items in three stages: Bluetooth devices, the one built-in output, then sorting
     * and marking the active item; the result replaces the layout's items.
     */
    public final void refreshItems() {
        final ArrayList connectedDevices = this.connectedDevices;
        final Handler handler = this.handler;
        // Within 300 ms of the last run it only reschedules: any queued message 1 is replaced by
        // one due at lastUpdateTime + 300, so a burst of calls collapses into one run. Example:
        // after a run at 1000 ms, calls at 1100 and 1250 leave a single message due at 1300. At
        // 1300 the gap is 300, which is not under 300, so that run goes through.
        if (SystemClock.uptimeMillis() - lastUpdateTime < 300L) {
            handler.removeMessages(1);
            handler.sendMessageAtTime(handler.obtainMessage(1, null), lastUpdateTime + 300L);
            return;
        }
        lastUpdateTime = SystemClock.uptimeMillis();
        if (layout != null) {
            final ArrayList arrayList = new ArrayList();
            if (bluetoothOn) {
                final Context context = this.context;
                final ArrayList connectedDevices2 = connectedDevices;
                // Refilled only while Bluetooth is on; otherwise it keeps what the last Bluetooth
                // pass left.
                connectedDevices2.clear();
                Iterable devices;
                if (deviceManager != null) {
                    CachedBluetoothDeviceManager deviceList = deviceManager.cachedDeviceManager;
                    // The snapshot is copied under the manager's lock, so the loop below never
                    // iterates the live list.
                    synchronized (deviceList) {
                        devices = new ArrayList(deviceList.cachedDevices);
                    }
                } else {
                    devices = null;
                }
                if (devices != null) {
                    int connCount = 0;
                    int count = 0;
                    for (final CachedBluetoothDevice device : (Iterable<CachedBluetoothDevice>) devices) {
                        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
                            // A device with no class counts as uncategorized, so it is still
                            // listed.
                            int klass = device.btClass != null ? device.btClass.getMajorDeviceClass() : BluetoothClass.Device.Major.UNCATEGORIZED;
                            if (klass == BluetoothClass.Device.Major.AUDIO_VIDEO
                                    || klass == BluetoothClass.Device.Major.UNCATEGORIZED) {
                                OutputChooserLayout.Item item = new OutputChooserLayout.Item();
                                item.icon = R.drawable.ic_qs_bluetooth_on;
                                item.line1 = device.name;
                                item.tag = device;
                                item.deviceType = 3;
                                int state = device.getMaxConnectionState();
                                if (state == BluetoothProfile.STATE_CONNECTED) {
                                    item.icon = R.drawable.ic_qs_bluetooth_connected;
                                    final int battery = device.getBatteryLevel();
                                    // -1 means the battery level is unknown
                                    if (battery != -1) {
                                        final BluetoothClass btClass = device.btClass;
                                        final int level = device.getBatteryLevel();
                                        Drawable batteryDrawable;
                                        // Pick the icon from the device class, then its profiles, then a default
                                        iconLookup:
                                        {
                                            if (btClass != null) {
                                                int major = btClass.getMajorDeviceClass();
                                                if (major == BluetoothClass.Device.Major.COMPUTER) {
                                                    batteryDrawable = BluetoothIcons.getBatteryIcon(context, R.drawable.ic_bt_laptop, level);
                                                    break iconLookup;
                                                }
                                                if (major == BluetoothClass.Device.Major.PHONE) {
                                                    batteryDrawable = BluetoothIcons.getBatteryIcon(context, R.drawable.ic_bt_cellphone, level);
                                                    break iconLookup;
                                                }
                                            }
                                            for (Object profile : Collections.unmodifiableList(device.profiles)) {
                                                int iconRes = ((LocalBluetoothProfile) profile).getIconResource();
                                                if (iconRes != 0) {
                                                    batteryDrawable = BluetoothIcons.getBatteryIcon(context, iconRes, level);
                                                    break iconLookup;
                                                }
                                            }
                                            if (btClass != null) {
                                                int sdk = Build.VERSION.SDK_INT;
                                                if (sdk >= Build.VERSION_CODES.TIRAMISU && HeadsetClassMatcher.isHeadset(btClass)) {
                                                    batteryDrawable = BluetoothIcons.getBatteryIcon(context, R.drawable.ic_bt_headset_hfp, level);
                                                    break iconLookup;
                                                }
                                                if (sdk >= Build.VERSION_CODES.TIRAMISU && A2dpClassMatcher.isA2dp(btClass)) {
                                                    batteryDrawable = BluetoothIcons.getBatteryIcon(context, R.drawable.ic_bt_headphones_a2dp, level);
                                                    break iconLookup;
                                                }
                                            }
                                            batteryDrawable = BluetoothIcons.getBatteryIcon(context, R.drawable.ic_qs_bluetooth_on, level);
                                        }
                                        item.iconDrawable = batteryDrawable;
                                        // A battery level of 85 becomes 0.85, which the locale's
                                        // percent format renders, for example as 85% in English.
                                        item.line2 = context.getString(R.string.quick_settings_connected_battery_level,
                                                NumberFormat.getPercentInstance().format((double) battery / 100.0));
                                    } else {
                                        item.line2 = context.getString(R.string.quick_settings_connected);
                                    }
                                    item.connected = true;
                                    // Connected items are inserted at connCount, which keeps them
                                    // ahead of the rest in the order found; the sort below
                                    // reorders them anyway.
                                    arrayList.add(connCount, item);
                                    connectedDevices2.add(device.device);
                                    ++connCount;
                                    // While the pending device shows as connected, each refresh
                                    // sends message 2. The handler routes audio to it and clears
                                    // pendingDevice, which stops further messages.
                                    if (pendingDevice == device) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = pendingDevice;
                                        handler.sendMessage(msg);
                                    }
                                } else if (state == BluetoothProfile.STATE_CONNECTING) {
                                    item.icon = R.drawable.ic_qs_bluetooth_connecting;
                                    item.line2 = context.getString(R.string.quick_settings_connecting);
                                    // Connecting items are inserted at connCount without advancing
                                    // it, so each one lands after the connected items and before
                                    // any connecting item added earlier.
                                    arrayList.add(connCount, item);
                                } else {
                                    arrayList.add(item);
                                }
                                count++;
                                // Stops after ten listed audio devices; bonded devices of other
                                // classes do not count toward the ten.
                                if (count == 10) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            OutputChooserLayout.Item item2 = new OutputChooserLayout.Item();
            // There is always exactly one built-in item: the wired headset while one is plugged
            // in, otherwise the phone.
            if (audioManager.isWiredHeadsetOn()) {
                item2.line1 = wiredHeadsetLabel;
                item2.icon = R.drawable.ic_headset;
                item2.deviceType = 2;
            } else {
                item2.line1 = phoneLabel;
                item2.icon = R.drawable.ic_smartphone;
                item2.deviceType = 1;
            }
            // The tag is the boxed deviceType, so onItemSelected does not skip this item.
            item2.tag = item2.deviceType;
            item2.connected = true;
            arrayList.add(item2);
            // The built-in item is connected and has type 1 or 2, below Bluetooth's 3, so after
            // sorting it is always at index 0. That is why the loop below starts at 1, and why the
            // fallback default of 0 means the built-in output.
            Collections.sort(arrayList, OutputItemComparator.INSTANCE);
            if (arrayList.size() > 0) {
                int mDefault = -1;
                int selectedIndex = -1;
                BluetoothDevice btDevice = null;
                // 0x380: A2DP outputs
                if ((audioManager.getDevicesForStream(AudioManager.STREAM_MUSIC) & 0x380) != 0) {
                    // Once a Bluetooth mask matches, mediaRouter and the matching profile must be
                    // present.
                    btDevice = mediaRouter.a2dpProfile.getActiveDevice();
                // 0x70: SCO outputs
                } else if ((audioManager.getDevicesForStream(AudioManager.STREAM_VOICE_CALL) & 0x70) != 0) {
                    btDevice = mediaRouter.headsetProfile.getActiveDevice();
                // 0x8000000: hearing aid output
                } else if ((audioManager.getDevicesForStream(AudioManager.STREAM_MUSIC) & 0x8000000) != 0
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Takes the first active hearing aid that is also in this pass's connected
                    // list.
                    for (BluetoothDevice device : mediaRouter.hearingAidProfile.getActiveDevices()) {
                        if (device != null && connectedDevices.contains(device)) {
                            btDevice = device;
                            break;
                        }
                    }
                }
                final int len = arrayList.size();
                for (int i = 1; i < len; i++) {
                    if (((OutputChooserLayout.Item) arrayList.get(i)).tag instanceof CachedBluetoothDevice) {
                        BluetoothDevice device = ((CachedBluetoothDevice) ((OutputChooserLayout.Item) arrayList.get(i)).tag).device;
                        if (device.equals(btDevice)) {
                            mDefault = i;
                        }
                        if (selectedDevice != null) {
                            if (selectedDevice.device.equals(device)) {
                                selectedIndex = i;
                            }
                        }
                    }
                }
                // The active output wins over the user's pending selection
                if (mDefault == -1) mDefault = selectedIndex;
                // With neither an active nor a selected device, the built-in output at index 0 is
                // selected.
                if (mDefault == -1) mDefault = 0;
                if (mDefault < arrayList.size()) {
                    ((OutputChooserLayout.Item) arrayList.get(mDefault)).selected = true;
                }
            }
            layout.setItems((OutputChooserLayout.Item[]) arrayList.toArray(new OutputChooserLayout.Item[0]));
        }
    }

    /**
     * Orders connected items first, then by deviceType ascending, then by line1 ignoring case. For
     * example, a connected "Buds" (type 3) comes after the connected phone (type 1) and before an
     * unconnected "Alpha" (type 3). line1 must not be null when two items tie on both connected
     * and type.
     */
    public static final class OutputItemComparator implements Comparator {

        public static final OutputItemComparator INSTANCE = new OutputItemComparator();

        private static int compareItems(OutputChooserLayout.Item first, OutputChooserLayout.Item second) {
            if (first.connected != second.connected) {
                return Boolean.compare(second.connected, first.connected);
            }
            return first.deviceType != second.deviceType ? Integer.compare(first.deviceType, second.deviceType) : first.line1.toString().compareToIgnoreCase(second.line1.toString());
        }

        @Override
        public final int compare(Object o1, Object o2) {
            return compareItems((OutputChooserLayout.Item) o1, (OutputChooserLayout.Item) o2);
        }
    }

    /**
     * Forwards Bluetooth events into refreshItems; release removes this instance from the event
     * manager.
     */
    public final class DeviceCallbacks implements BluetoothCallback {
        @Override
        public final void onDeviceListChanged() {
            refreshItems();
        }

        @Override
        public final void onActiveDeviceChanged(CachedBluetoothDevice device) {
            // Any earlier delayed clear is cancelled first. If the newly active device is the one
            // the user picked, the selection is kept for 3 s before it is cleared; any other
            // active device drops the selection at once.
            handler.removeCallbacks(clearSelectionRunnable);
            if (device == selectedDevice) {
                handler.postDelayed(clearSelectionRunnable, 3000L);
            } else {
                selectedDevice = null;
            }
            refreshItems();
        }

        @Override
        public final void onConnectionStateChanged() {
            refreshItems();
        }

        @Override
        public final void onProfileStateChanged() {
            refreshItems();
        }

        @Override
        public final void onBluetoothStateChanged(int state) {
            // Turning on already counts as on, so devices are listed while Bluetooth starts.
            bluetoothOn = state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON;
            refreshItems();
        }

        @Override
        public final void onAudioModeChanged() {
            refreshItems();
        }
    }
}
