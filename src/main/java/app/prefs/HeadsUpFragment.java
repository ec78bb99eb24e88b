/*
 * Heads-up settings screen whose disable_system_hu switch reflects the global
 * heads_up_notifications_enabled setting. The switch is checked when that setting is 0, and
 * unchecked when it is missing (default 1) or nonzero. Changes to the switch go through
 * AdbPermissionPrompt, and stored preference changes are reported while resumed.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import app.callbacks.AdbPermissionPrompt;
import app.ui.DeviceUtils;
import app.ui.PreferenceHelper;
import app.ui.ProUtils;

import com.welvelia.micontrolcenter.R;

public class HeadsUpFragment extends PreferenceHelper.SettingsPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public final void inflatePreferences(final String rootKey) {
		this.addPreferencesFromResource(R.xml.pref_headsup);
		final SwitchPreference switchPreference;
		if ((switchPreference = (SwitchPreference)this.findPreference("disable_system_hu")) != null) {
			// On Sem platforms the stored value is removed and the switch is removed from its parent
			// group.
			if (DeviceUtils.isSemPlatform()) {
				PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().remove(switchPreference.getKey()).apply();
				final PreferenceGroup group;
				if ((group = switchPreference.getParent()) != null) {
					group.removePreference(switchPreference);
				}
			}
			// This also runs after the removal above on Sem platforms, setting state and listener
			// on the detached switch.
			switchPreference.setChecked(Settings.Global.getInt(this.getContext().getContentResolver(), "heads_up_notifications_enabled", 1) == 0);
			switchPreference.setOnPreferenceChangeListener(new AdbPermissionPrompt(this, switchPreference));
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Unregisters the listener added in onResume.
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		ProUtils.notifySettingsChanged((AppCompatActivity)this.getActivity());
	}
}
