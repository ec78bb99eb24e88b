/*
 * Mobile data tile that reads the data-enabled flag and, on click, tries several ways to switch
 * it. The constructor picks a vendor-specific mobile network settings intent, which is static and
 * also read by WaterDropTile. It also looks up a label in SystemUI or vendor app resources, which
 * clicks can pass to clickSystemTile. A click flips the shown value and tries MobileDataSwitcher
 * on rooted devices. It then opens the internet panel on Android 12 and up, or on older versions
 * falls back to the system tile or settings.
 */
package app.tiles;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import app.animation.state.PanelSettings;
import app.ui.RootUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.ForegroundActivity;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

public final class MobileDataTile extends QSTile {

    /**
     * Static and shared: each constructor call overwrites it and handleRelease nulls it, so
     * WaterDropTile sees whatever the latest MobileDataTile left here.
     */
    public static Intent mobileNetworkIntent;
    public final TelephonyManager telephonyManager;
    public final QSTile.Icon icon = QSTile.ResourceIcon.get(R.drawable.ic_swap_vert);
    public String dataLabel;

    public MobileDataTile(QSHostImpl host) {
        super(host);
        String deviceManufacturer = Build.MANUFACTURER.toLowerCase();
        // Order matters: the MIUI flag wins over a non-empty EMUI build property, which wins over
        // an LG manufacturer; any other device gets the generic data usage settings action.
        if (PanelSettings.miuiUi) {
            mobileNetworkIntent = new Intent().setComponent(
                    new ComponentName("com.android.phone", "com.android.phone.settings.MobileNetworkSettings"));
        } else if (!SystemProperties.get("ro.build.version.emui").isEmpty()) {
            mobileNetworkIntent = new Intent().setComponent(
                    new ComponentName("com.android.phone", "com.android.phone.MobileNetworkSettings"));
            // resolveActivity returning null means the component is absent on this build, so a
            // second known component is used without a further check.
            if (context.getPackageManager().resolveActivity(mobileNetworkIntent, 0) == null) {
                mobileNetworkIntent = new Intent().setComponent(
                        new ComponentName("com.android.phone", "com.android.phone.MSimMobileNetworkSettings"));
            }
        } else if (deviceManufacturer.equalsIgnoreCase("lge")) {
            mobileNetworkIntent = new Intent().setComponent(
                    new ComponentName("com.lge.networksettings", "com.lge.networksettings.msim.DualSim"));
            if (context.getPackageManager().resolveActivity(mobileNetworkIntent, 0) == null) {
                mobileNetworkIntent = new Intent().setComponent(new ComponentName(
                        "com.android.settings", "com.android.settings.Settings$NetworkDashboardActivity"));
            }
        } else {
            mobileNetworkIntent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int id = 0;
            // Label lookup by manufacturer. On vivo, a found id comes from the vivo app's
            // resources and returns early; other ids resolve against the SystemUI resources held
            // by the host.
            if (deviceManufacturer.equals("vivo")) {
                Resources vivoRes = context.getPackageManager().getResourcesForApplication("com.vivo.upslide");
                id = vivoRes.getIdentifier("com.vivo.upslide:string/vivo_switcher_apn", null, null);
                if (id != 0) {
                    dataLabel = vivoRes.getString(id);
                    return;
                }
            } else if (deviceManufacturer.equals("huawei")) {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/data_widget_name", null, null);
            } else if (deviceManufacturer.contains("lg")) {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/quicksettings_data_NORMAL", null, null);
            } else if (deviceManufacturer.equals("infinix") || deviceManufacturer.contains("tecno")) {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/mobile", null, null);
            } else if (deviceManufacturer.equals("samsung")) {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/mobile_data_title", null, null);
            } else if (deviceManufacturer.equals("zte")) {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/qs_data_label", null, null);
            }
            // Without a vendor-specific string, a generic SystemUI label is used and prefixed with
            // "~"; the operator-name fallback below uses the same prefix.
            if (id != 0) {
                dataLabel = this.host.systemUiResources.getString(id);
            } else {
                id = this.host.systemUiResources.getIdentifier(
                        "com.android.systemui:string/accessibility_cell_data", null, null);
                // If both generic ids are missing, id stays 0 and getString throws, which lands in
                // the catch below.
                if (id == 0) {
                    id = this.host.systemUiResources.getIdentifier(
                            "com.android.systemui:string/mobile_data", null, null);
                }
                dataLabel = "~" + this.host.systemUiResources.getString(id);
            }
        } catch (Exception ex) {
            // Any failure, including a missing vivo package, ends here with the carrier name as
            // the label.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            dataLabel = "~" + tm.getNetworkOperatorName();
        }
    }

    @Override
    public final void handleClick() {
        // Does nothing while the host reports locked.
        if (host.isLocked()) {
            return;
        }
        Context context = this.context;
        int newState;
        try {
            // getDataEnabled may throw; in that case the mobile_data global setting is used
            // instead, defaulting to 0.
            newState = telephonyManager.getDataEnabled() ? 1 : 0;
        } catch (Exception e) {
            newState = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0 ? 1 : 0;
        }
        // XOR with 1 flips 1 to 0 and 0 to 1; for example, data on gives newState 0, which the
        // tile shows as off at once.
        newState = newState ^ 1;
        refreshState(newState != 0);
        boolean valid = false;
        // Direct switching is tried only on rooted devices, and only once READ_PHONE_STATE is
        // granted; otherwise ForegroundActivity is started with that permission name and valid
        // stays false.
        if (RootUtils.isRooted()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                String permission = Manifest.permission.READ_PHONE_STATE;
                ForegroundActivity.start(context, permission);
            } else {
                valid = MobileDataSwitcher.setMobileData(context, newState);
            }
        }
        // On Android 12 and later the internet connectivity panel opens whether or not the root
        // switch succeeded. On earlier versions, only a failed or skipped switch leads on, either
        // to the system tile via dataLabel or, with no label, to mobileNetworkIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            host.startSettingsActivity(intent);
        } else if (!valid) {
            if (dataLabel != null) {
                clickSystemTile(dataLabel);
                showDetail(true);
            } else {
                host.startSettingsActivity(mobileNetworkIntent);
            }
        }
    }

    @Override
    public final Intent getLongClickIntent() {
        return mobileNetworkIntent;
    }

    @Override
    public final void handleUpdateState(QSTile.State tileState, Object arg) {
        QSTile.BooleanState state = (QSTile.BooleanState) tileState;
        Resources res = context.getResources();
        state.label = res.getString(R.string.quick_settings_cellular_detail_title);
        state.icon = icon;
        boolean enabled;
        // A Boolean argument is the value handleClick pushed; null reads the current flag, with
        // the same fallback to the mobile_data setting.
        if (arg != null) {
            enabled = (Boolean) arg;
        } else {
            try {
                enabled = telephonyManager.getDataEnabled();
            } catch (Exception e) {
                enabled = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0;
            }
        }
        state.value = enabled;
    }

    @Override
    public final void setListening(boolean listening) {
    }

    @Override
    public final void handleRelease() {
        super.handleRelease();
        // Clears the shared static intent, so WaterDropTile reads null from it until another
        // MobileDataTile is constructed.
        mobileNetworkIntent = null;
    }

    @Override
    public final QSTile.State newTileState() {
        // handleUpdateState treats this state as a BooleanState.
        return new QSTile.SignalState();
    }
}
