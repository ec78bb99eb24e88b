/*
 * Click handler for the override_wallpaper switch in ExtrasFragment. Without storage read
 * permission, it unchecks the switch, shows a toast and requests the permission with code 69. With
 * permission, an unchecked switch opens the system wallpaper chooser with a hint to pick another
 * wallpaper, and a checked switch starts this app's live wallpaper.
 */
package app.prefs;

import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.permissions.PermissionUtils;
import app.ui.DeviceUtils;
import app.toast.ToastBuilder;

import com.welvelia.shades.activities.PermissionsActivity;

public final class WallpaperPreferenceListener implements Preference.OnPreferenceClickListener
{
    public final ExtrasFragment fragment;
    public final SwitchPreference preference;
    
    @Override
    public final boolean onPreferenceClick(final Preference refresh) {
        final ExtrasFragment fragment = this.fragment;
        if (!PermissionUtils.isGranted(fragment.activity, "android.permission.READ_EXTERNAL_STORAGE")) {
            this.preference.setChecked(false);
            ToastBuilder.makeText(fragment.activity, "Permission needed to set wallpaper", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(fragment.activity, new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, 69);
        }
        else {
            final SwitchPreference preference = this.preference;
            // By the time this listener runs the click has already toggled the switch, so this is
            // the state the user just chose.
            if (!preference.isChecked()) {
                try {
                	 // A missing wallpaper chooser is ignored, and the toast still shows.
                	 PermissionsActivity.startActivityWithFade(fragment.getContext(), new Intent("android.intent.action.SET_WALLPAPER"));
                }
                catch (Exception ex) {}
                ToastBuilder.makeText(fragment.activity, "Choose another wallpaper to disable this feature", Toast.LENGTH_SHORT).show();
            }
            else {
                DeviceUtils.startLiveWallpaper(fragment.activity);
            }
        }
        return true;
    }
    
    public WallpaperPreferenceListener(final ExtrasFragment fragment, final SwitchPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }
}
