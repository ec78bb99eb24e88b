/*
 * Finds the current default home-screen app and checks its package against five known launcher
 * packages. For a known package it shows a dialog with the launcher's icon, its name and the menu
 * path for binding this app to a swipe-down gesture. For any other package it shows nothing and
 * returns false. The dialog's positive button opens the launcher's settings activity through an
 * explicit component, and shows a toast if starting it throws.
 */
package com.welvelia.shades.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import com.welvelia.shades.R;

import app.dialog.AlertDialogBuilder;
import app.strings.FormattedStrings;
import app.text.StringFormatUtils;
import app.toast.ToastHelper;

public final class LauncherSettingsHelper {

    /**
     * Returns true only when a dialog was shown, and false for an unrecognised launcher.
     */
    public static boolean showLauncherSettingsHint(final Context context) {
        boolean unsupportedLauncher;
        String launcherName;
        String hint;
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        // Resolving the home intent gives the default launcher activity, and its package picks the
        // switch case below.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
        final String packageName = resolveInfo.activityInfo.packageName;
        // The app's own name is the last menu step named in each hint.
        String shadeName = context.getResources().getString(R.string.app_name);
        final String activityClassName;
        // Each known package sets all four locals. The default case flags the launcher as
        // unsupported, so the method returns before any dialog work.
        switch (packageName) {
            case "com.teslacoilsw.launcher":
                launcherName = "Nova Launcher";
                hint = StringFormatUtils.concat("Settings > Gestures & Inputs > Swipe Down > SHORTCUTS > ", shadeName);
                activityClassName = "com.teslacoilsw.launcher.preferences.SettingsActivity";
                unsupportedLauncher = false;
                break;
            case "com.microsoft.launcher":
                launcherName = "Microsoft Launcher";
                hint = StringFormatUtils.concat("Launcher Settings > Gestures > Single Down > SHORTCUTS > ", shadeName);
                activityClassName = "com.microsoft.launcher.setting.GestureActivity";
                unsupportedLauncher = false;
                break;
            case "com.actionlauncher.playstore":
                launcherName = "Action Launcher";
                hint = StringFormatUtils.concat("Settings > Gestures & Actions > Single Down > SHORTCUT > ", shadeName);
                activityClassName = "com.actionlauncher.SettingsRootActivity";
                unsupportedLauncher = false;
                break;
            case "com.anddoes.launcher":
                launcherName = "Apex Launcher";
                hint = StringFormatUtils.concat("Settings > Actions & Gestures > Swipe Down > SHORTCUTS > ", shadeName);
                activityClassName = "com.anddoes.launcher.settings.ui.SettingsActivity";
                unsupportedLauncher = false;
                break;
            case "ch.deletescape.lawnchair.plah":
                launcherName = "Lawnchair";
                // This path goes on past the app name, so the three-part concat is used.
                hint = FormattedStrings.concat("Settings > Gestures > Swipe Down > Open app > ", shadeName, " (press the arrow next to it) > Open Notification Shade");
                activityClassName = "ch.deletescape.lawnchair.settings.ui.SettingsActivity";
                unsupportedLauncher = false;
                break;
            default:
                launcherName = null;
                hint = null;
                activityClassName = null;
                unsupportedLauncher = true;

        }
        if (unsupportedLauncher) return false;
        Drawable launcherIcon;
        try {
            // If the package is not found, the system's default activity icon is used instead.
            launcherIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            launcherIcon = context.getPackageManager().getDefaultActivityIcon();
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // The icon, title and message are written straight into the builder's AlertParams.
        AlertController.AlertParams params = builder.params;
        params.mIcon = launcherIcon;
        params.mTitle = launcherName;
        params.mMessage = hint;
        // The label is built from the launcher name, giving "Open <name> settings".
        builder.setPositiveButton(FormattedStrings.concat("Open ", launcherName, " settings"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                // The captured finals point the intent straight at the launcher's settings
                // activity.
                intent.setComponent(new ComponentName(packageName, activityClassName));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any exception from startActivity, such as a missing or non-exported
                    // activity, ends in a short toast instead of a crash.
                    ToastHelper.fromText(context, "Launcher denied action. Please open manually.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();
        return true;
    }
}
