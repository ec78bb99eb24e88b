package app.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.welvelia.micontrolcenter.R;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

import app.prefs.ColorsFragment;
import app.prefs.RemoveWallpaperListener;
import app.prefs.WallpaperCropListener;

/**
 * a() needs a ColorsFragment owner and a Preference. invoke() needs a ye_2 owner and a String, so
 * each instance suits one role.
 */
public final class PreferenceClickHandler implements mf1, Preference.d_2 {
    public final Object owner;
    public final Comparable preference;

    public PreferenceClickHandler(Comparable preference, Object owner) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public boolean a(Preference preference) {
        ColorsFragment fragment = (ColorsFragment) owner;
        Preference  wallpaperPref = (Preference) this.preference;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.f(R.string.title_custom_background);
        builder.c("Select", new WallpaperCropListener(fragment));
        builder.a.j = new RemoveWallpaperListener(fragment, wallpaperPref);
        builder.a.i = "Remove";
        // These four colour preferences are marked while the dialog is being built, before the
        // user picks Select or Remove.
        fragment.markColorPreference("panel_color");
        fragment.markColorPreference("panel_color_dark");
        fragment.markColorPreference("key_notif_bg");
        fragment.markColorPreference("key_notif_bg_dark");
        builder.g();
        // Returning true reports the click as handled.
        return true;
    }

    @Override
    public void invoke(Object result) {
        kb0.a((ye_2) owner, (String) preference, (af_2) result);
    }
}
