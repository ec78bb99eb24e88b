package app.darkmode;

import androidx.preference.Preference;

import app.prefs.ColorsFragment;

import com.welvelia.shades.widgets.ColorsTogglePreferenceGroup;

/**
 * auto_dark_mode switch: without it only the light colours are edited, so the colours group goes
 * back to the light set.
 */
public final class AutoDarkModeChangeListener implements Preference.OnPreferenceChangeListener {
    public final ColorsFragment fragment;

    public AutoDarkModeChangeListener(ColorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ColorsTogglePreferenceGroup group = fragment.findPreference("current_colors");
        if (group != null) {
            group.setDarkModeAvailable((Boolean) newValue);
        }
        return true;
    }
}
