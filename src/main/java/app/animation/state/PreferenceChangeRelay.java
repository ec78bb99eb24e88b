/*
 * Listener that passes each changed preference key, with its preferences, to one PanelSettings
 * object's applyPreference. It ignores the boolean result, so false from applyPreference has no
 * effect here.
 */
package app.animation.state;

import android.content.SharedPreferences;

// relays preference changes to the given settings object
public final class PreferenceChangeRelay implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PanelSettings settings;

    public PreferenceChangeRelay(PanelSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settings.applyPreference(sharedPreferences, key);
    }
}
