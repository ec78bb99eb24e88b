/*
 * Builds a vertical list of tips, each with a confirm button that runs an action, and holds the
 * static actions those buttons call. onFinishInflate adds fixed resource tips, then a location tip
 * only when required location permissions or location services are missing, and a browser tip only
 * when a particular browser package can be launched. The actions open this app's settings screens,
 * the system location settings, the home app's gesture settings, a web page or an accessibility
 * command. requestPermissions and requestLocationPermission cast the context to BaseMainActivity.
 */
package com.welvelia.shades.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.location.LocationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.activities.SettingsActivity;
import com.welvelia.shades.activities.TilesConfigActivity;

import app.main.BaseMainActivity;
import app.permissions.MultiplePermissionsRequester;
import app.permissions.PermissionUtils;
import app.toast.ToastBuilder;
import app.dialog.AlertDialogBuilder;
import elmelia.WindowFlagBlur;

public class TipsLayout extends LinearLayout {

    /**
     * Holds the location tip's row when it was added so it can be reached statically; it outlives
     * this layout and is not cleared here.
     */
    @SuppressLint("StaticFieldLeak")
    public static View wifiTipView;

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the package of the default home activity. For five recognised home packages it
     * shows a dialog giving that launcher's menu path for binding a swipe-down gesture to this
     * app, with a button that opens the launcher's settings activity; any other home app opens
     * this app's SettingsActivity at card 3 instead.
     */
    public static void showLauncherTip(TipsLayout tipsLayout) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        String home = tipsLayout.mContext.getPackageManager()
            .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        // The app label is appended to each menu path as the entry the user should pick.
        String label = tipsLayout.mContext.getResources().getString(R.string.app_name);
        String name = null, message = null, launcherSettings = null;
        boolean wrongLauncher = false;
        switch (home) {
            case "com.anddoes.launcher":
                name = "Apex Launcher";
                message = "Settings > Actions & Gestures > Swipe Down > SHORTCUTS > " + label;
                launcherSettings = "com.anddoes.launcher.settings.ui.SettingsActivity";
                break;
            case "com.teslacoilsw.launcher":
                name = "Nova Launcher";
                message = "Settings > Gestures & Inputs > Swipe Down > SHORTCUTS > " + label;
                launcherSettings = "com.teslacoilsw.launcher.preferences.SettingsActivity";
                break;
            case "ch.deletescape.lawnchair.plah":
                name = "Lawnchair";
                message = "Settings > Gestures > Swipe Down > Open app > " + label
                    + " (press the arrow next to it) > Open Notification Shade";
                launcherSettings =
                    "ch.deletescape.lawnchair.settings.ui.SettingsActivity";
                break;
            case "com.microsoft.launcher":
                name = "Microsoft Launcher";
                message = "Launcher Settings > Gestures > Single Down > SHORTCUTS > " + label;
                launcherSettings = "com.microsoft.launcher.setting.GestureActivity";
                break;
            case "com.actionlauncher.playstore":
                name = "Action Launcher";
                message = "Settings > Gestures & Actions > Single Down > SHORTCUT > " + label;
                launcherSettings = "com.actionlauncher.SettingsRootActivity";
                break;
            default:
                wrongLauncher = true;
        }
        if (wrongLauncher) {
            tipsLayout.mContext.startActivity(new Intent(tipsLayout.mContext, SettingsActivity.class)
                .putExtra("cardNumber", 3));
        } else {
            Drawable icon;
            try {
                // The home app's own icon heads the dialog; the default activity icon is used if
                // the package lookup fails.
                icon = tipsLayout.mContext.getPackageManager().getApplicationIcon(home);
            } catch (PackageManager.NameNotFoundException e) {
                icon = tipsLayout.mContext.getPackageManager().getDefaultActivityIcon();
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(tipsLayout.mContext);
            builder.setIcon(icon);
            builder.setTitle(name);
            builder.setMessage(message);
            // The button opens the launcher's settings component through ComponentLaunchListener,
            // which shows a toast if the start fails.
            builder.setPositiveButton("Open " + name + " settings",
                new ComponentLaunchListener(home, launcherSettings,
                    tipsLayout.mContext));
            builder.show();
        }
    }

    /**
     * Launches the browser package's main activity; any exception while starting shows a short
     * snackbar on this layout.
     */
    public static void openChromeTabs(TipsLayout tipsLayout) {
        try {
            tipsLayout.mContext.startActivity(tipsLayout.mContext
                .getPackageManager().getLaunchIntentForPackage("com.android.chrome"));
        } catch (Exception e) {
            Snackbar.make(tipsLayout, tipsLayout.getResources().getText(R.string.action_denied_try_manually), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Precondition: the layout's context must be BaseMainActivity, or the cast throws.
     */
    public static void requestPermissions(TipsLayout tipsLayout) {
        // Delegates to the activity's shared permissions requester.
        BaseMainActivity ma = (BaseMainActivity) tipsLayout.mContext;
        ma.sectionManager.permissionsRequester.request();
    }

    /**
     * Checks the requester's permissions in order; at the first one not granted, it shows a
     * non-cancelable explanation dialog and stops. Only when all are granted does it open the
     * system location settings with a long toast, which covers the case where only location
     * services are off.
     */
    public static void requestLocationPermission(TipsLayout tipsLayout) {
        MultiplePermissionsRequester p = ((BaseMainActivity) tipsLayout.mContext).sectionManager.permissionsRequester;
        for (String per : p.getPermissions()) {
            if (!PermissionUtils.isGranted(p.getHost(), per)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(tipsLayout.mContext);
                builder.setTitle(R.string.location_permission_title);
                builder.setMessage(R.string.location_permission_message);
                builder.setCancelable(false);
                // Agree goes to a TipsDismissClickListener bound to this layout; skip goes to a
                // plain DismissClickListener.
                builder.setPositiveButton(R.string.agree, new TipsDismissClickListener(tipsLayout));
                builder.setNegativeButton(R.string.skip, new DismissClickListener());
                Dialog d = builder.create();
                // A failure to show the dialog is ignored.
                try {
                    d.show();
                } catch (Throwable t) {
                }
                return;
            }
        }
        tipsLayout.mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        ToastBuilder.fromResource(tipsLayout.getContext(), R.string.needs_to_be_enabled, Toast.LENGTH_LONG).show();

    }

    public static void openBackgroundColors(TipsLayout tipsLayout) {
        tipsLayout.mContext.startActivity(new Intent(tipsLayout.mContext, ColorsActivity.class)
            .putExtra("cardNumber", 1)
            .putExtra("scrollTo", "bg_type"));
    }

    public static void openWallpaperSettings(TipsLayout tipsLayout) {
        tipsLayout.mContext.startActivity(
            new Intent(tipsLayout.mContext, SettingsActivity.class)
                .putExtra("cardNumber", 5)
                .putExtra("scrollTo", "override_wallpaper")
        );
    }

    public static void openDontKillMyApp(TipsLayout tipsLayout) {
        // Opens a web page with this app's name as the query; a missing handler or any other
        // failure is ignored.
        try {
            tipsLayout.mContext.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://dontkillmyapp.com/?app="
                    + tipsLayout.getResources().getString(R.string.app_name)))
            );
        } catch (Throwable ignored) {
        }
    }

    public static void openTilesConfig(TipsLayout tipsLayout) {
        tipsLayout.mContext.startActivity(new Intent(tipsLayout.mContext, TilesConfigActivity.class));
    }

    public static void openAccessibilityAction(TipsLayout tipsLayout) {
        MAccessibilityService.sendCommand(tipsLayout.mContext, 4);
    }

    /**
     * Inflates one tip row into this layout and returns it. Text up to the first newline becomes
     * the title and the rest the description, so "Title \nBody" gives title "Title" and
     * description "Body". Text with no newline, or with the newline at index 0 or 1, is shown
     * whole as the title, and the description view is collapsed to zero height.
     */
    public final View addTip(String text, Runnable r) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.expanding_tip_item, this, false);
        String restored = text;
        int in = restored.indexOf("\n");
        if (in > 1) {
            // the character right before the line break is dropped from the title
            String title = restored.substring(0, in - 1);
            ((TextView) item.findViewById(R.id.title)).setText(title);
            String description = restored.substring(in + 1);
            ((TextView) item.findViewById(R.id.text)).setText(
                description);
        } else {
            ((TextView) item.findViewById(R.id.title)).setText(restored);
            item.findViewById(R.id.text).getLayoutParams().height = 0;
        }
        // The runnable runs on every confirm-button click.
        item.findViewById(R.id.confirm_button).setOnClickListener(v -> r.run());
        addView(item);
        return item;
    }

    public final void addTipResource(int resId, Runnable r) {
        addTip(getResources().getString(resId), r);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Rows appear in the order they are added: the five fixed tips first, then the optional
        // ones.
        addTipResource(R.string.tip_0, new DispatchRunnable(this, 0));
        addTipResource(R.string.tip_1, new TaskRunnable(this, 0));
        addTipResource(R.string.tip_2, () -> openWallpaperSettings(this));
        addTipResource(R.string.tip_3, () -> showLauncherTip(this));
        addTipResource(R.string.tip_5, new ActionRunnable(this, 0));
        if (WindowFlagBlur.detectMode() == 0) {
            addTipResource(R.string.tip_4, () -> openBackgroundColors(this));
        }
        boolean locGranted;
        // Required permissions depend on the platform level: fine, coarse and background location
        // from Android 12, fine and background from Android 10, and fine alone before that; 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            locGranted = getContext().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 && getContext().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0 && getContext().checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locGranted = getContext().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 && getContext().checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
        } else {
            locGranted = getContext().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
        }
        // The location tip is added when any required permission is missing or location services
        // are off, and its row is stored in wifiTipView.
        if (!locGranted || !LocationManagerCompat.isLocationEnabled((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE))) {
            // Title and description are joined with " \n", so the space is the character addTip
            // drops from the title.
            wifiTipView = addTip(getResources().getString(R.string.title_setup_wifi) + " \n" +
                getResources().getString(R.string.description_wifi_pie_message), () -> requestLocationPermission(this));
        }
        // For Browser Tabs
        PackageManager packageManager = mContext.getPackageManager();
        Intent testIntent = packageManager.getLaunchIntentForPackage("com.android.chrome");
        // The browser tip needs both a launch intent and at least one activity matching it by
        // default.
        if (testIntent != null && packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            addTip(getResources().getString(R.string.title_chrome_tabs) + " \n" +
                    getResources().getString(R.string.description_chrome_tutorial),
                () -> openChromeTabs(this));
        }
    }
}
