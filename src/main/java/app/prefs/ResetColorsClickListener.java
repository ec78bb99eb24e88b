/*
 * Dialog button handler that writes a fixed set of colour defaults in one edit, removes three
 * related keys, and rebuilds the colour screen.
 */
package app.prefs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvelia.micontrolcenter.R;

public final class ResetColorsClickListener implements DialogInterface.OnClickListener
{
    public final ColorsFragment fragment;
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final ColorsFragment fragment = this.fragment;
        final int color = fragment.getResources().getColor(R.color.colorAccent);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        // key_notif_bg_dark is put twice in this edit, and the later value, -15066598, is the one
        // stored. fg_color and fg_color_dark both take the theme's accent colour.
        defaultSharedPreferences.edit().putInt("panel_color", -1).putInt("fg_color", color).putInt("default_brightness_color", -1).putFloat("scrim_alpha", 0.17f).putInt("panel_color_dark", -394759).putInt("key_notif_bg_dark", -16777216).putInt("key_notif_bg", - 1).putInt("key_notif_bg_dark", -15066598).putInt("fg_color_dark", color).putInt("default_brightness_color_dark", -13092808).putInt("key_text_color", -16777216).putInt("key_text_color_dark", -1).remove("key_accent_notif").remove("bg_type").remove("scrim_color").apply();
        // Clearing the screen and inflating the XML again makes the preferences re-read the values
        // just applied.
        fragment.setPreferenceScreen(null);
        fragment.addPreferencesFromResource(R.xml.pref_colors);
    }
    
    public ResetColorsClickListener(final ColorsFragment fragment) {
        this.fragment = fragment;
    }
}
