/*
 * Reports whether the app may change system settings. When it may not, it asks the user with an
 * overlay dialog whose Allow button is handled by WriteSettingsClickListener.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.welvelia.micontrolcenter.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class WriteSettingsHelper {

    public static boolean checkWriteSettings(Context context) {
        if (Settings.System.canWrite(context)) {
            return true;
        }
        // The context is wrapped in AppTheme so that the Material builder has a theme even when
        // given a service context.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setMessage(context.getResources().getString(R.string.app_name) + " " + context.getString(R.string.write_settings_permission));
        builder.setPositiveButton(R.string.allow, new WriteSettingsClickListener(context));
        Dialog dialog = builder.create();
        // An accessibility overlay window lets the dialog show without an activity, but only when
        // the context belongs to an accessibility service.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        try {
            dialog.show();
        } catch (Throwable ignored) {
        }
        // False is returned whether or not the dialog appeared, because any failure from show() is
        // swallowed.
        return false;
    }

}
