/*
 * Reacts to a switch preference change by writing the global heads_up_notifications_enabled
 * setting when the app holds WRITE_SECURE_SETTINGS, and otherwise by opening a dialog that shows
 * the adb command that grants it. The fragment and switch are stored as plain objects and cast on
 * each call, so the constructor must be given a HeadsUpFragment and a SwitchPreference. The return
 * value tells the preference framework whether to keep the new switch state: true after a write,
 * false while the permission is missing, so the switch stays as it was.
 */
package app.callbacks;

import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.prefs.AdbHelpClickListener;
import app.prefs.HeadsUpFragment;
import app.prefs.ResetWallpaperListener;

import com.welvelia.micontrolcenter.R;

/**
 * Change callback for a switch that writes heads_up_notifications_enabled.
 */
public final class AdbPermissionPrompt implements Preference.OnPreferenceChangeListener {
    public final Object target;
    public final Object preference;

    public AdbPermissionPrompt(Object target, Object preference) {
        this.target = target;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object ignored) {
        HeadsUpFragment fragment = (HeadsUpFragment) target;
        SwitchPreference pref = (SwitchPreference) preference;

        int color;
        // The permission is checked against this app's own package at every change, so a grant
        // made over adb counts from the next toggle.
        if (fragment.getContext().getPackageManager().checkPermission(
                "android.permission.WRITE_SECURE_SETTINGS", fragment.getContext().getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            // The global setting stores 1 when the switch is checked and 0 otherwise.
            int setting = pref.isChecked() ? 1 : 0;
            Settings.Global.putInt(fragment.getContext().getContentResolver(), "heads_up_notifications_enabled", setting);
            return true;
        } else {
            // Without the permission, show the adb command needed to grant it
            TypedArray ta = fragment.getContext().obtainStyledAttributes(
                    R.style.AppTheme, new int[] { android.R.attr.textColorSecondary });
            // The theme's secondary text color, or gray if the attribute is absent, is used for
            // the text and, with alpha 30 out of 255, for the highlight behind the command.
            color = ta.getColor(0, Color.GRAY);
            ta.recycle();
            BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(ColorUtils.setAlphaComponent(color, 30));
            CharSequence message = new SpannableString(
                    "adb shell pm grant " + fragment.getContext().getPackageName() + " android.permission.WRITE_SECURE_SETTINGS");
            ((SpannableString) message).setSpan(
                    bgColorSpan, 0, ((SpannableString) message).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int padding = fragment.getResources().getDimensionPixelOffset(R.dimen.status_bar_icon_size);

            TextView tv = new TextView(fragment.getContext());
            // Side padding is the full icon-size offset and top and bottom padding half of it,
            // e.g. an offset of 48 px gives 48 px at the sides and 24 px above and below.
            int pad = padding / 2;
            tv.setPadding(padding, pad, padding, pad);
            tv.setText(message);
            tv.setTextColor(color);
            // A single line with ScrollingMovementMethod makes the long command scroll sideways
            // instead of wrapping.
            tv.setSingleLine();
            tv.setHorizontalScrollBarEnabled(true);
            tv.setScrollBarDefaultDelayBeforeFade(2000);
            tv.setMovementMethod(new ScrollingMovementMethod());

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setTitle("ADB Permission Required");
            builder.setMessage(R.string.disable_system_hu_text);
            builder.setView(tv);
            builder.setNeutralButton("Show ADB tutorial", new AdbHelpClickListener(fragment));
            builder.setPositiveButton("I have root", new ResetWallpaperListener());
            builder.show();
            return false;
        }
    }
}
