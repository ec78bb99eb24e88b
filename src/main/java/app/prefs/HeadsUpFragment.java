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

/**
 * Heads-up settings screen; the disable_system_hu switch mirrors the global
 * heads_up_notifications_enabled setting.
 */
public class HeadsUpFragment extends PreferenceHelper.SettingsPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public final void f(final String rootKey) {
		this.d(R.xml.pref_headsup);
		final SwitchPreference switchPreference;
		if ((switchPreference = (SwitchPreference)this.a("disable_system_hu")) != null) {
			// On Sem platforms the stored value is removed and the switch is handed to its parent
			// group's M.
			if (DeviceUtils.isSemPlatform()) {
				PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit().remove(switchPreference.m).apply();
				final PreferenceGroup group;
				if ((group = switchPreference.K) != null) {
					group.M(switchPreference);
				}
			}
			// Checked only when the global setting is 0; a missing setting reads as 1, which
			// leaves it unchecked.
			switchPreference.I(Settings.Global.getInt(this.getContext().getContentResolver(), "heads_up_notifications_enabled", 1) == 0);
			switchPreference.f = new AdbPermissionPrompt(this, switchPreference);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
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
