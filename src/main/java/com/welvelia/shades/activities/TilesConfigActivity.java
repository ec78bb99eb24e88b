/*
 * Builds a settings screen of quick-settings tiles, where each row has an icon, a name and two
 * editable fields bound to one key in the "QS_TILES" preferences. onCreate first migrates those
 * preferences and then creates a single TileFocusListener that every row shares. It adds fixed
 * system tiles, a SIM tile when exactly two subscriptions are active, and one row per stored
 * "custom(...)" key whose service still resolves. Fields are filled from the stored "first/second"
 * value, and the listener writes edits back on focus loss.
 */
package com.welvelia.shades.activities;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

import app.animation.state.NotificationIcon;

import java.util.Map;

import androidx.activity.EdgeToEdge;

import app.ui.PreferenceMigrator;
import app.ui.WindowInsetsHelper;

public class TilesConfigActivity extends AppCompatActivity {

    /**
     * Resolves the drawable through the container's resources, then delegates to addTileItem.
     */
    public static void addTileWithResIcon(ViewGroup container, String name, int res, String coords, String key, TileFocusListener listener) {
        addTileItem(container, name, container.getResources().getDrawable(res), coords, key, listener);
    }

    /**
     * Inflates one row without attaching it, sets icon and name, and fills both fields from
     * coords; the row is added to the container only at the end.
     */
    public static void addTileItem(ViewGroup container, String name, Drawable icon, String coords, String key, TileFocusListener listener) {
        ViewGroup tileLayout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.tile_setup_item, container, false);
        // A white default background tint is swapped for a light grey.
        if (tileLayout.getBackgroundTintList().getDefaultColor() == Color.WHITE) {
            tileLayout.setBackgroundTintList(ColorStateList.valueOf(0xfff5f5f5));
        }
        ViewGroup alignLayout = (ViewGroup) tileLayout.getChildAt(0);
        ((ImageView) alignLayout.getChildAt(0)).setImageDrawable(icon);
        ((TextView) alignLayout.getChildAt(1)).setText(name);
        // coords is null for a tile never configured; when pair is null, both fields keep the
        // layout's text.
        Pair<String, Integer> pair = PreferenceMigrator.parsePair(coords);
        EditText queryEditText = tileLayout.findViewById(R.id.edit_query);
        EditText containerEditText = tileLayout.findViewById(android.R.id.edit);
        queryEditText.setOnFocusChangeListener(listener);
        queryEditText.setTag(key);
        containerEditText.setOnFocusChangeListener(listener);
        // Both fields carry the same key and listener, so an edit in either updates the same
        // preference value.
        containerEditText.setTag(key);
        if (pair != null) {
            // "" and negative windows are the unset defaults that TileFocusListener writes, so
            // they stay blank here.
            if (!pair.first.isEmpty()) {
                queryEditText.setText(pair.first);
            }
            if (pair.second >= 0) {
                // The stored window is zero-based and shown one-based, so a stored 0 appears as
                // "1".
                containerEditText.setText(String.valueOf(pair.second + 1));
            }
        }
        container.addView(tileLayout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiles_config);
        ConstraintLayout rootLayout = findViewById(R.id.tiles_config_container);
        WindowInsetsHelper.applyWindowInsetsPadding(this, rootLayout, rootLayout);
        final int navBarColor = getResources().getColor(R.color.colorPrimaryDark);
        // The window goes edge to edge only when the primary dark color is not black; the
        // navigation bar takes that color in both cases.
        if (navBarColor != Color.BLACK) {
            WindowInsetsHelper.applyEdgeToEdge(this);

        }
        getWindow().setNavigationBarColor(navBarColor);

        TextView descriptionText = findViewById(R.id.tv_description);
        ViewGroup rootView = (ViewGroup) descriptionText.getParent();
        ViewGroup tutorial = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.tutorial_tiles_buttons, rootView, false);
        // On vivo devices an extra explanation is appended to the existing description text.
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            String vivoDescription = descriptionText.getText() + getString(R.string.vivo_control_center_decription);
            descriptionText.setText(vivoDescription);
        }

        TextView button1 = (TextView) tutorial.getChildAt(0);
        button1.setText(R.string.open_system_shade);
        button1.setOnClickListener(v -> {
            // Sends command 6 to the accessibility service and then also tries to expand the
            // system settings panel; any failure of that second step is ignored.
            MAccessibilityService.sendCommand(v.getContext(), 6);
            try {
                StatusBarManager statusBarManager = (StatusBarManager) getSystemService("statusbar");
                statusBarManager.expandSettingsPanel();
            } catch (Exception ignored) {
            }
        });

        // Rows go into children 1 and 3 of the tutorial layout; child 2 is not used for tiles.
        ViewGroup sectionOneItems = (ViewGroup) tutorial.getChildAt(1);
        ViewGroup sectionTwoItems = (ViewGroup) tutorial.getChildAt(3);

        SharedPreferences qsPrefs = getSharedPreferences("QS_TILES", 0);
        // Migration runs before any row reads its stored value.
        PreferenceMigrator.migrateIntPrefsToStrings(qsPrefs);
        // One listener instance handles writes for every row.
        TileFocusListener focusListener = new TileFocusListener(qsPrefs);

        // Each row gets its current stored value, or null when the key is absent, plus the key it
        // edits.
        addTileWithResIcon(sectionOneItems, getString(R.string.quick_settings_cellular_detail_title), R.drawable.ic_swap_vert, qsPrefs.getString("cell", null), "cell", focusListener);
        addTileWithResIcon(sectionOneItems, getString(R.string.quick_settings_location_label), R.drawable.ic_signal_location, qsPrefs.getString("location", null), "location", focusListener);
        addTileWithResIcon(sectionOneItems, getString(R.string.status_bar_airplane), R.drawable.ic_signal_airplane, qsPrefs.getString("airplane", null), "airplane", focusListener);
        addTileWithResIcon(sectionOneItems, getString(R.string.battery_detail_switch_title), R.drawable.ic_qs_battery_saver, qsPrefs.getString("battery", null), "battery", focusListener);
        addTileWithResIcon(sectionOneItems, getString(R.string.quick_settings_hotspot_label), R.drawable.ic_wifi_tethering_black_24dp, qsPrefs.getString("hotspot", null), "hotspot", focusListener);
        addTileWithResIcon(sectionOneItems, getString(R.string.quick_settings_nfc_label), R.drawable.ic_nfc_24dp, qsPrefs.getString("nfc", null), "nfc", focusListener);

        addTileWithResIcon(sectionTwoItems, getString(R.string.data_saver), R.drawable.ic_data_saver, qsPrefs.getString("saver", null), "saver", focusListener);
        addTileWithResIcon(sectionTwoItems, getString(R.string.quick_settings_ui_mode_night_label), R.drawable.ic_ui_mode_dark, qsPrefs.getString("dark", null), "dark", focusListener);
        addTileWithResIcon(sectionTwoItems, getString(R.string.quick_settings_night_display_label), R.drawable.ic_night_display_on, qsPrefs.getString("night", null), "night", focusListener);
        addTileWithResIcon(sectionTwoItems, getString(R.string.screenrecord_name), R.drawable.ic_screen_record, qsPrefs.getString("rec", null), "rec", focusListener);

        try {
            SubscriptionManager subs =
                    (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // The SIM switch row appears only with exactly two active subscriptions; any exception
            // here, such as a null list, just leaves the row out.
            if (subs.getActiveSubscriptionInfoList().size() == 2) {
                addTileWithResIcon(sectionTwoItems, getString(R.string.switch_sim), R.drawable.ic_sim_1, qsPrefs.getString("sim", null),
                        "sim", focusListener);
            }
        } catch (Throwable ignored) {
        }

        for (Map.Entry<String, ?> entry : qsPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            // Only keys starting with "custom(" describe third-party tiles; the built-in keys were
            // handled above.
            if (key == null || !key.startsWith("custom(")) {
                continue;
            }
            // Custom values are read as strings, the same "first/second" form as the built-in
            // tiles.
            String coords = (String) entry.getValue();
            Context ctx = sectionTwoItems.getContext();
            final PackageManager packageManager = ctx.getPackageManager();
            // Custom tile keys have the form "custom(<flattened component name>)"
            ComponentName componentName = ComponentName.unflattenFromString(key.substring(7, key.length() - 1));
            ServiceInfo serviceInfo;
            try {
                // Passing both direct-boot flags resolves the service whether or not it is
                // direct-boot aware.
                serviceInfo = packageManager.getServiceInfo(componentName,
                        PackageManager.MATCH_DIRECT_BOOT_AWARE
                                | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
            } catch (PackageManager.NameNotFoundException e) {
                // A component that no longer resolves is skipped, and its preference entry is left
                // in place.
                continue;
            }

            // The service icon is preferred, then the application icon; 0 means neither exists,
            // and the row gets a null drawable.
            int iconId = serviceInfo.icon != 0 ? serviceInfo.icon : serviceInfo.applicationInfo.icon;
            NotificationIcon icon = iconId != 0 ? NotificationIcon.createWithResource(iconId, componentName.getPackageName()) : null;
            addTileItem(sectionTwoItems, serviceInfo.loadLabel(packageManager).toString(), icon != null ? icon.loadDrawable(sectionTwoItems.getContext()) : null, coords, key, focusListener);

        }

        // The tutorial is attached only after every row has been added.
        rootView.addView(tutorial);
    }
}
