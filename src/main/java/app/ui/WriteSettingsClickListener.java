/*
 * Opens the system screen that lets this app modify system settings when a dialog button is
 * pressed. If no activity handles that screen, it shows an instruction alert as an accessibility
 * overlay. In both cases it then hides the panel through the accessibility service.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

/**
 * Dialog click listener that launches the system WRITE_SETTINGS permission settings screen.
 * Falls back to an alert dialog showing instructions if the direct intent fails.
 */
public final class WriteSettingsClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be the accessibility service, because it is cast to MAccessibilityService after the
     * intent is handled.
     */
    public final Context context;

    public WriteSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        try {
            // The package URI opens the settings page for this app only.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    uri);
            // A new task is needed because the context is not an activity.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing settings activity leads to this fallback; any other exception
            // propagates and skips hiding the panel.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context,
                    R.style.AppTheme));
            builder.setTitle(R.string.permission_needed_dialog_title);
            builder.setMessage(R.string.permission_needed_dialog_message);
            // The button cancels the dialog that was clicked, not the alert built here.
            builder.setPositiveButton(R.string.ok_i_will_try, new CancelClickListener(dialog));
            Dialog alertD = builder.create();
            // The overlay window type lets the alert appear from the accessibility service without
            // an activity.
            alertD.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            alertD.show();
        }
        ((MAccessibilityService) context).hidePanel();
    }
}
