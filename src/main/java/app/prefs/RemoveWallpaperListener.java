/*
 * Dialog button handler that deletes the image file named by the wallpaper_res preference and then
 * clears the stored value.
 */
package app.prefs;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import app.ui.PreferenceHelper;

public final class RemoveWallpaperListener implements DialogInterface.OnClickListener
{
    public final ColorsFragment fragment;
    public final Preference preference;
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final ColorsFragment fragment = this.fragment;
        PreferenceHelper.deleteImageFile(fragment.activity, PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("wallpaper_res", null));
        // putString with null removes the entry. The key comes from the bound preference, while
        // the file path above is always read from wallpaper_res.
        fragment.getPreferenceManager().getSharedPreferences().edit().putString(this.preference.getKey(), null).apply();
    }
    
    public RemoveWallpaperListener(final ColorsFragment fragment, final Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }
}
