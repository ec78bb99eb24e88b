/*
 * Shows a list of permission rows, each with a granted flag and a click action, and closes itself
 * when the required services are on or, when started with the "disable" extra, when they are off.
 * onCreate builds the rows from device traits (SIM slot count, Android version, MIUI version) and
 * hands them to PermissionsAdapter. onResume re-reads the service states, redraws the list and
 * tests the close condition. onRequestPermissionsResult updates single rows after a runtime
 * permission dialog. The static helpers open system settings screens from any Context and are also
 * used outside this activity's own lifecycle.
 */
package com.welvelia.shades.activities;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.BluetoothPermissionAction;
import app.actions.DualSimPermissionAction;
import app.animation.MiuiEditorAction;
import app.animation.PrefsHost;
import app.animation.state.ExpandableRowState;
import app.animation.state.PermissionItem;
import app.animation.state.PermissionType;
import app.animation.state.PermissionsAdapter;
import app.dialog.AlertDialogBuilder;
import app.main.BackHandlingActivity;
import app.main.CancelDialogClickListener;
import app.main.PermissionsFinishClickListener;
import app.permissions.PermissionUtils;
import app.premium.relaunch.Relauncher;
import app.system.WriteSettingsAction;
import app.toast.ToastBuilder;
import app.ui.DeviceUtils;
import app.ui.DisplayUtils;
import app.ui.ProUtils;
import app.ui.RootUtils;
import app.ui.WindowInsetsHelper;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

import java.util.ArrayList;

public class PermissionsActivity extends BackHandlingActivity implements Relauncher.Callback {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public RecyclerView permissionsRecyclerView;

    /**
     * Read from the "disable" intent extra; true switches the title, passes false to the adapter,
     * and makes onResume close when both services are off instead of on.
     */
    public boolean disableMode;
    /**
     * Public and initialised to false; onResume copies it into the MIUI editor row, which is the
     * only way that row shows as granted after onCreate.
     */
    public boolean miuiEditorEnabled = false;

    public static void openAccessibilitySettings(Context activity) {
        // Samsung's installed services screen, else the default accessibility settings
        Intent intent = new Intent("com.samsung.accessibility.installed_service");
        // resolveActivity returns null when no installed activity handles the Samsung action, so
        // the standard accessibility settings action is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        Bundle bundle = new Bundle();
        // The value is "<package>/<service class>", sent both as a plain extra and inside a bundle
        // under the fragment-args keys that Android's Settings app reads to highlight a matching
        // entry.
        String showArgs = activity.getPackageName() + "/" + MAccessibilityService.class.getName();
        bundle.putString(":settings:fragment_args_key", showArgs);
        intent.putExtra(":settings:fragment_args_key", showArgs);
        intent.putExtra(":settings:show_fragment_args", bundle);
        try {
            startActivityWithFade(activity, intent);

            // The toast and the launch mark run only when starting the activity did not throw.
            ToastBuilder.makeText(activity, activity.getResources().getString(R.string.find_app_here, activity.getResources().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            ProUtils.markExternalLaunch();

        } catch (Exception e) {
            // Any exception from the start, such as no handler for the intent, falls back to this
            // dialog; if showing the dialog also throws, a long toast is the last resort.
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.not_found);
            builder.setMessage(R.string.accessibitlity_permission_dialog_message);
            builder.setPositiveButton(R.string.ok_i_will_try, new CancelDialogClickListener());
            try {
                builder.show();
            } catch (Exception e1) {
                ToastBuilder.makeText(activity, activity.getResources().getText(R.string.accessibitlity_permission_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * WRITE_SECURE_SETTINGS is granted only through root or adb: with root, the su probe grants
     * it; otherwise a dialog shows the adb command.
     */
    public static void requestSecureSettings(Context context) {
        if (RootUtils.isRooted()) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.secure_settings_title);
        // The message is formatted with this app's package name so the shown command names this
        // app.
        builder.setMessage(context.getString(R.string.secure_settings_message, context.getPackageName()));
        builder.setPositiveButton(R.string.ok, new CancelDialogClickListener());
        builder.show();
    }

    /**
     * Passes the fade_in/fade_out pair as the custom transition; start errors such as
     * ActivityNotFoundException propagate to the caller, which both settings helpers catch.
     */
    public static void startActivityWithFade(Context context, Intent intent) {
        context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    /**
     * Tries three forms of the usage-access intent in turn: a "package:" URI from Uri.parse, the
     * same URI from Uri.fromParts, then no data at all plus a toast telling the user to find the
     * app. The last attempt is outside any try, so its failure reaches the caller, and the launch
     * is marked before any attempt runs.
     */
    public static void openUsageAccessSettings(Context activity) {
        ProUtils.markExternalLaunch();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity Context, which the
        // parameter type allows.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            startActivityWithFade(activity, intent);
        } catch (Exception e) {
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            try {
                startActivityWithFade(activity, intent);
            } catch (Exception e1) {
                intent.setData(null);
                startActivityWithFade(activity, intent);
                ToastBuilder.makeText(activity, activity.getString(R.string.find_app_here, activity.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Steps run in order: postponed transition, bar colours for the theme, title for the mode, the
     * permission rows, then a one-shot layout listener that releases the transition.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition waits for the list's first layout; the global layout listener at
        // the end of onCreate starts it, so these two calls must stay paired.
        postponeEnterTransition();
        setContentView(R.layout.activity_permissions);
        WindowInsetsHelper.applyWindowInsetsPadding(this, null, null);
        final int currentVersion = Build.VERSION.SDK_INT;
        if (DisplayUtils.isNightMode(getResources())) {
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            final View decorView = getWindow().getDecorView();
            // Light status and navigation flags make the system icons dark to suit the light grey
            // bar colour set below; the night branch uses black bars and leaves the flags unset.
            int systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(systemUiVisibilityFlags);
            getWindow().setNavigationBarColor(0xfff2f2f2);
        }
        permissionsRecyclerView = (RecyclerView) findViewById(R.id.permissions_recyclerview);

        Intent intent = getIntent();
        disableMode = intent.getBooleanExtra("disable", false);

        TextView actionModeTitle = (TextView) findViewById(R.id.big_title);
        // A bare float size is in scaled pixels, so 22 follows the user's font scale.
        actionModeTitle.setTextSize(22);
        if (disableMode) {
            actionModeTitle.setText(R.string.permissions_to_disable);
        } else {
            actionModeTitle.setText(getResources().getString(R.string.permissions_are_required));
        }

        // A value of 0 selects the plain accessibility title; any other value appends the " > more
        // services" path, and 10 or more also adds the write-settings and MIUI editor rows.
        int miuiVersion = DeviceUtils.getMiuiVersion();

        ArrayList<PermissionItem> items = new ArrayList<>();
        // Rows are added after the adapter is attached, always in this order: dual SIM, Bluetooth,
        // accessibility, the two rows for miuiVersion 10 and up, then notifications.
        // onRequestPermissionsResult depends on the position of the first.
        PermissionsAdapter adapter = new PermissionsAdapter(items, !disableMode);
        permissionsRecyclerView.setHasFixedSize(true);
        permissionsRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        permissionsRecyclerView.setLayoutManager(llm);
        permissionsRecyclerView.setAdapter(adapter);
        // The dual SIM row appears only with two or more SIM slots and READ_PHONE_STATE still
        // missing, so it starts as not granted; onResume leaves this row alone (its type falls to
        // the default case) and only the request code 69 result changes it.
        if (((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getPhoneCount() >= 2 && !PermissionUtils.isGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionItem dualSimItem = new PermissionItem();
            dualSimItem.type = PermissionType.DUAL_SIM;
            dualSimItem.title = getString(R.string.title_dual_sim);
            dualSimItem.granted = false;
            dualSimItem.action = new DualSimPermissionAction(this);
            items.add(dualSimItem);
        }
        // Added only on Android 12 (S) and up while BLUETOOTH_CONNECT is missing; the granted flag
        // still comes from hasBluetoothPermission, which onResume and the 1001 result check again.
        if (currentVersion >= Build.VERSION_CODES.S && !PermissionUtils.isGranted(this, Manifest.permission.BLUETOOTH_CONNECT)) {
            PermissionItem bluetoothItem = new PermissionItem();
            bluetoothItem.type = PermissionType.BLUETOOTH;
            bluetoothItem.title = getString(R.string.quick_settings_bluetooth_label);
            bluetoothItem.granted = ExpandableRowState.hasBluetoothPermission(this);
            bluetoothItem.action = new BluetoothPermissionAction(this);
            items.add(bluetoothItem);
        }
        PermissionItem accessibilityItem = new PermissionItem();
        if (miuiVersion == 0) {
            accessibilityItem.title = getString(R.string.service_accessibility);
        } else {
            accessibilityItem.title = getString(R.string.service_accessibility) + " > " + getString(R.string.more_services);
        }
        accessibilityItem.type = PermissionType.ACCESSIBILITY;
        accessibilityItem.granted = DeviceUtils.isAccessibilityEnabled(this);
        accessibilityItem.action = v -> openAccessibilitySettings(this);
        // The accessibility and notifications rows are added on every device, whatever the SIM
        // count, Android version or MIUI version.
        items.add(accessibilityItem);

        // extra entries on MIUI 10 and above
        if (miuiVersion >= 10) {
            PermissionItem writeItem = new PermissionItem();
            writeItem.type = PermissionType.WRITE_SETTINGS;
            writeItem.title = getString(R.string.write);
            writeItem.granted = Settings.System.canWrite(this);
            writeItem.action = new WriteSettingsAction(this);
            items.add(writeItem);

            PermissionItem editorItem = new PermissionItem();
            editorItem.type = PermissionType.MIUI_PERMISSION_EDITOR;
            editorItem.title = getString(R.string.setting_pop_up_in_background);
            // Starts as not granted; onResume replaces it with miuiEditorEnabled.
            editorItem.granted = false;
            editorItem.action = new MiuiEditorAction(this);
            items.add(editorItem);


        }

        PermissionItem notificationsItem = new PermissionItem();
        notificationsItem.type = PermissionType.NOTIFICATIONS;
        notificationsItem.title = getString(R.string.service_notifications);
        notificationsItem.granted = DeviceUtils.isNotificationListenerEnabled(this);
        notificationsItem.action = new PrefsHost(this);
        items.add(notificationsItem);


        findViewById(R.id.action_mode_close_button).setOnClickListener(new PermissionsFinishClickListener(this));
        final View rootView = permissionsRecyclerView;
        // The listener removes itself after the first layout pass, so
        // startPostponedEnterTransition runs once; rootView is the same view as
        // permissionsRecyclerView, so adding and removing use the same observer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        startPostponedEnterTransition();
                        permissionsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Updates single rows after a runtime permission dialog, without the full re-read that
     * onResume does.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // if request is cancelled, the result arrays are empty.
        if (grantResults.length == 0) {
            return;
        }
        // Request code 69 trusts grantResults[0] and marks row 0, which by the build order in
        // onCreate is the dual SIM row when that row exists.
        if (requestCode == 69 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionsAdapter adapter = (PermissionsAdapter) permissionsRecyclerView.getAdapter();
            adapter.items.get(0).granted = true;
            adapter.notifyItemChanged(0);
        } else if (requestCode == 1001) {
            boolean granted = ExpandableRowState.hasBluetoothPermission(this);
            if (granted) {
                // The Bluetooth row is found by its type, so its position does not depend on
                // whether a dual SIM row was added in onCreate.
                PermissionsAdapter adapter = (PermissionsAdapter) permissionsRecyclerView.getAdapter();
                for (int index = 0; index < adapter.items.size(); index++) {
                    if (adapter.items.get(index).type == PermissionType.BLUETOOTH) {
                        adapter.items.get(index).granted = true;
                        adapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Runs again after each settings screen opened from a row returns, so every row reflects the
     * current system state before the close test.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Guards the cast below when no adapter is attached.
        if (permissionsRecyclerView.getAdapter() == null) return;

        // Refresh all permission statuses
        PermissionsAdapter adapter = (PermissionsAdapter) permissionsRecyclerView.getAdapter();
        ArrayList<PermissionItem> items = adapter.items;
        // Each state is read once before the loop, and the same values feed both the rows and the
        // close test, so the two cannot disagree.
        final boolean accessibilityEnabled = DeviceUtils.isAccessibilityEnabled(this);
        final boolean notificationListenerEnabled = DeviceUtils.isNotificationListenerEnabled(this);
        // Below Android 12 Bluetooth counts as granted, matching onCreate, which adds no Bluetooth
        // row there.
        final boolean canBluetooth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ExpandableRowState.hasBluetoothPermission(this) : true;
        for (int i = 0, size = items.size(); i < size; i++) {
            switch (items.get(i).type) {
                case ACCESSIBILITY:
                    items.get(i).granted = accessibilityEnabled;
                    break;
                case NOTIFICATIONS:
                    items.get(i).granted = notificationListenerEnabled;
                    break;
                case WRITE_SETTINGS:
                    items.get(i).granted = Settings.System.canWrite(this);
                    break;
                case MIUI_PERMISSION_EDITOR:
                    items.get(i).granted = miuiEditorEnabled;
                    break;
                case BLUETOOTH:
                    items.get(i).granted = canBluetooth;
                    break;
                default:
                    break;
            }
        }
        // Rebinds every row, since any number of flags may have changed.
        adapter.notifyDataSetChanged();
        // close once the services are all off (disable mode) or all required ones are granted
        if (disableMode
                ? !notificationListenerEnabled && !accessibilityEnabled
                : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? notificationListenerEnabled && accessibilityEnabled && canBluetooth : notificationListenerEnabled && accessibilityEnabled)) {
            // Example: in normal mode on Android 12 with accessibility and notifications on but
            // Bluetooth missing, the screen stays open; in disable mode, both services off closes
            // it whatever Bluetooth holds. If finishAfterTransition throws, plain finish closes
            // the screen without the exit transition.
            try {
                super.finishAfterTransition();
            } catch (Exception e) {
                finish();
            }
        }
    }
}
