/*
 * Opens an output-device picker for one media entry when the player's output area is clicked. On
 * Android R and later it sends the system media-output panel intent with the entry's package and
 * session token; earlier it builds a MediaOutputChooser window itself, wires it to the local
 * Bluetooth manager when one exists, adds it to the window manager, registers device callbacks,
 * fills the items, and colours it from the entry's background and the panel colour.
 */
package com.welvelia.shades.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bluetooth.LocalBluetoothManager;
import app.animation.state.ColorUtils;
import app.animation.state.PanelSettings;
import app.ui.DeviceUtils;

import com.welvelia.micontrolcenter.R;

public final class OutputChooserClickListener implements View.OnClickListener {
    public final MediaViewHolder mediaHolder;
    public final MediaData itemData;

    public OutputChooserClickListener(
            MediaViewHolder mediaViewHolder, MediaData mediaData) {
        this.mediaHolder = mediaViewHolder;
        this.itemData = mediaData;
    }

    @Override
    public final void onClick(View view) {
        MediaViewHolder mediaHolder = this.mediaHolder;
        MediaData itemData = this.itemData;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returns right after, so none of the in-app chooser below is built on R and later.
            mediaHolder.mediaHost.startIntent(
                    new Intent()
                            .setAction("com.android.settings.panel.action.MEDIA_OUTPUT")
                            .putExtra(
                                    "com.android.settings.panel.extra.PACKAGE_NAME",
                                    itemData.packageName)
                            .putExtra(
                                    "key_media_session_token",
                                    mediaHolder.controller.getSessionToken()));
            return;
        }
        MediaOutputChooser chooser = new MediaOutputChooser(mediaHolder.context);
        Context context = chooser.context;
        chooser.scrimView =
                LayoutInflater.from(context).inflate(R.layout.output_chooser, null, false);
        DeviceUtils.disableForceDark(chooser.scrimView);
        chooser.scrimView.setOnTouchListener(new OutputTouchListener(chooser));

        chooser.layout = (OutputChooserLayout) chooser.scrimView.findViewById(R.id.output_chooser);
        chooser.layout.setCallback(chooser);

        chooser.wiredHeadsetLabel = context.getResources().getString(R.string.output_headphones);
        chooser.phoneLabel = context.getResources().getString(R.string.output_speaker);

        chooser.selectedDevice = null;

        chooser.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // attach device list
        chooser.deviceManager = LocalBluetoothManager.getInstance(context);
        if (chooser.deviceManager != null) {
            chooser.mediaRouter = chooser.deviceManager.profileManager;
            // ControllerUpdateRunnable is posted on the layout to run 5000 ms later.
            chooser.layout.postDelayed(new ControllerUpdateRunnable(chooser), 5000);
            chooser.deviceCallbacks = chooser.new DeviceCallbacks();
            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (bta != null) {
                int state = bta.getState();
                if (state == BluetoothAdapter.STATE_ON) {
                    // A HEADSET profile proxy is requested only when the adapter is fully on,
                    // while bluetoothOn is also set during STATE_TURNING_ON.
                    bta.getProfileProxy(
                            context, chooser.profileListener, BluetoothProfile.HEADSET);
                }
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)
                    chooser.bluetoothOn = true;
            }
        } else {
            // no local device manager, so there are no items to show
            chooser.layout.setItems(null);
        }
        // show device list
        chooser.layoutParams.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        // The forward-navigation flag set just above applies to this addView only and is cleared
        // right after, so the shared layoutParams do not keep it.
        chooser.windowManager.addView(chooser.scrimView, chooser.layoutParams);
        chooser.layoutParams.softInputMode &= ~WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;

        if (chooser.deviceManager != null) {
            // Callbacks are registered after the window is added, with the event manager's list
            // locked while adding, and refreshItems then fills the list once.
            synchronized (chooser.deviceManager.eventManager.callbacks) {
                chooser.deviceManager.eventManager.callbacks.add(chooser.deviceCallbacks);
            }
            chooser.deviceManager.profileManager.listeners.add(chooser.routerCallback);
        }
        chooser.refreshItems();

        chooser
                .layout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new LayoutShowAnimator(chooser));
        int bgColor = itemData.backgroundColor;
        int panelColor = PanelSettings.panelColor;
        // Panel colour with alpha raised to at least 182 of 255; e.g. if getContrastAlpha gives
        // 120 the alpha is 182, if it gives 220 it stays 220.
        int panelColor2 = androidx.core.graphics.ColorUtils.setAlphaComponent(
                panelColor, Math.max(182, ColorUtils.getContrastAlpha(panelColor)));
        boolean isDarkPanel = ColorUtils.isDarkColor(panelColor2);
        // The accent is derived from the entry's background against that panel colour, with ratio
        // 2.5 on a light panel and 2.0 on a dark one; it sets the layout's primary colour and the
        // dismiss button text.
        int color =
                !isDarkPanel
                        ? ColorUtils.getLightContrast(bgColor, panelColor2, 2.5)
                        : ColorUtils.getDarkContrast(bgColor, panelColor2, 2.0);
        chooser.layout.setPrimaryColor(color);
        // ensure title/buttons are readable on top of background
        int contrastColor = isDarkPanel ? Color.WHITE : Color.BLACK;
        chooser.layout.setSecondaryColor(contrastColor);

        chooser.layout.setBackgroundTintList(ColorStateList.valueOf(panelColor2));
        // About 11% of the white or black contrast colour, used for both dividers.
        int tintAlpha = 0x1C; // 28
        int dividerColor = androidx.core.graphics.ColorUtils.setAlphaComponent(contrastColor, tintAlpha);
        chooser.layout.findViewById(R.id.divider).setBackgroundColor(dividerColor);
        chooser.layout.findViewById(R.id.action_divider).setBackgroundColor(dividerColor);
        TextView button = chooser.layout.findViewById(android.R.id.button1);
        button.setTextColor(color);
        button.setOnClickListener(new ChooserDismissClickListener(chooser));
        chooser.layout.setTitle(itemData.song);
        chooser.layout.setSummary(itemData.artist);
        // Reuses whatever the player's album view shows at click time, which ArtworkDrawTask sets
        // from the main thread.
        Drawable outputIcon = mediaHolder.stateCallback.albumArt.getDrawable();
        chooser.layout.setArtwork(outputIcon);
    }
}
