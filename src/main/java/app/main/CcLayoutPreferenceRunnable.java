/*
 * Stores the inverse of the captured flag under use_cc_layout, which toggles the preference
 * relative to the value seen at construction.
 */
package app.main;

import android.content.SharedPreferences;

public final class CcLayoutPreferenceRunnable implements Runnable {
    public final boolean enabled;
    public final SharedPreferences preferences;

    public CcLayoutPreferenceRunnable(final SharedPreferences preferences, final boolean enabled) {
        this.preferences = preferences;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Running this twice writes the same value again rather than toggling back.
        this.preferences.edit().putBoolean("use_cc_layout", !this.enabled).apply();
    }
}
