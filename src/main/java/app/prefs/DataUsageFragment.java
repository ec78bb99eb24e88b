/*
 * Settings screen for data usage, whose usage_data_show switch mirrors whether the app holds the
 * usage-stats app-op. onResume reads the op and sets the switch. onPause starts watching that op,
 * so a change made elsewhere triggers onOpChanged and reopens SettingsActivity. The watch is
 * stopped on resume and on destroy, and preference changes are reported only while resumed.
 */
package app.prefs;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.callbacks.PermissionCheckHandler;
import app.ui.PreferenceHelper;
import app.ui.ProUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.PermissionsActivity;
import com.welvelia.shades.activities.SettingsActivity;

public class DataUsageFragment extends PreferenceHelper.SettingsPreferenceFragment implements AppOpsManager.OnOpChangedListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	public AppOpsManager appOps;

	@Override
	public final void inflatePreferences(final String rootKey) {
		this.addPreferencesFromResource(R.xml.pref_data_usage);
		// appOps is obtained only here, and onResume, onPause and onDestroy use it, so they rely
		// on inflation having run first.
		this.appOps = (AppOpsManager)this.getContext().getSystemService("appops");
		final Preference usagePreference;
		if ((usagePreference = this.findPreference("usage_data_show")) != null) {
			usagePreference.setOnPreferenceChangeListener(new PermissionCheckHandler(this));
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.appOps.stopWatchingMode(this);
	}

	@Override
	public final void onOpChanged(final String op, final String packageName) {
		// Any change to the watched op reopens SettingsActivity with cardNumber 2, on a new task,
		// clearing activities above an existing instance.
		PermissionsActivity.startActivityWithFade(this.getContext(), new Intent(this.getContext(), SettingsActivity.class).putExtra("cardNumber", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Watching runs only while paused, so op changes while this screen is showing relaunch
		// nothing.
		this.appOps.startWatchingMode("android:get_usage_stats", this.getContext().getPackageName(), this);
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.appOps.stopWatchingMode(this);
		final AppOpsManager appOps = this.appOps;
		final String packageName = this.getContext().getPackageName();
		// checkOpNoThrow returns 0 (MODE_ALLOWED) only when allowed; any other mode, including the
		// default mode, leaves the switch off.
		final boolean granted = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), packageName) == 0;
		final Preference usagePreference;
		if ((usagePreference = this.findPreference("usage_data_show")) != null) {
			((SwitchPreference)usagePreference).setChecked(granted);
		}
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		ProUtils.notifySettingsChanged((AppCompatActivity)this.getActivity());
	}
}
