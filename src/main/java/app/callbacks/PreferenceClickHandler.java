/*
 * On a preference click, builds and shows an AlertDialog on the fragment's activity, with both
 * buttons wired to listeners bound to the fragment.
 */
package app.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.welvelia.micontrolcenter.R;

import app.prefs.ColorsFragment;
import app.prefs.RemoveWallpaperListener;
import app.prefs.WallpaperCropListener;

/**
 * Custom background click: a dialog to pick a new image or remove the current one.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public final Object owner;
    public final Comparable preference;

    /**
     * The preference comes before the owner here. It is held as a Comparable and cast back to
     * Preference when clicked.
     */
    public PreferenceClickHandler(Comparable preference, Object owner) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ColorsFragment fragment = (ColorsFragment) owner;
        // The remove action uses the preference captured at construction, not the clicked one
        // passed in.
        Preference  wallpaperPref = (Preference) this.preference;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(R.string.title_custom_background);
        builder.setPositiveButton("Select", new WallpaperCropListener(fragment));
        builder.setNegativeButton("Remove", new RemoveWallpaperListener(fragment, wallpaperPref));
        // These four color keys are marked before the dialog is shown, so marking happens whatever
        // the user then chooses, including cancelling.
        fragment.markColorPreference("panel_color");
        fragment.markColorPreference("panel_color_dark");
        fragment.markColorPreference("key_notif_bg");
        fragment.markColorPreference("key_notif_bg_dark");
        builder.show();
        // Returning true reports the click as handled.
        return true;
    }
}
