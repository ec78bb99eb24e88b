package app.listeners;

import androidx.preference.Preference;

import app.prefs.LayoutPrefsFragment;

/**
 * cc_show_time switch: the cc_text row is shown only while the time is not.
 */
public final class ShowTimeListener implements Preference.OnPreferenceChangeListener {
    public final LayoutPrefsFragment fragment;

    public ShowTimeListener(LayoutPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Preference ccTextPref = fragment.findPreference("cc_text");
        if (ccTextPref != null) {
            ccTextPref.setVisible(!(Boolean) newValue);
        }
        return true;
    }
}
