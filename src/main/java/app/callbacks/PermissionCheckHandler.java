/*
 * Preference change listener for a data usage fragment. Instead of storing the new value, it sends
 * the user to the usage access settings.
 */
package app.callbacks;

import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.PermissionsActivity;

import app.prefs.DataUsageFragment;

public final class PermissionCheckHandler implements Preference.OnPreferenceChangeListener {
    public final Object owner;

    public PermissionCheckHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        DataUsageFragment fragment = (DataUsageFragment) owner;
        try {
            PermissionsActivity.openUsageAccessSettings(fragment.getContext());
        } catch (Exception exception) {
            // If opening the screen throws, an indefinite snackbar on the fragment's view shows
            // the your_device_not_supported text.
            Snackbar.make(
                    fragment.getView(),
                    fragment.getView().getResources().getText(R.string.your_device_not_supported),
                    Snackbar.LENGTH_INDEFINITE).show();
        }
        // Returning false rejects the change, so the stored preference value stays as it was.
        return false;
    }
}
