/*
 * Settings screen for extra options inside SettingsActivity. inflatePreferences loads the XML,
 * adds an icon-animations switch in code, and attaches the backup, profile picture and wallpaper
 * click handlers. It also removes the fingerprint entry on devices without fingerprint hardware.
 * The override_wallpaper switch reflects whether the active live wallpaper belongs to this app; it
 * is set during inflation and again on each resume below API 33. The activity field is set in
 * onAttach and cleared in onDetach, and the listeners built here read it through the fragment.
 */
package app.prefs;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import app.ui.PreferenceHelper;
import app.ui.ProUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.SettingsActivity;

public class ExtrasFragment extends PreferenceHelper.SettingsPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public SettingsActivity activity;
	
	@Override
	public final void inflatePreferences(final String rootKey) {
		this.addPreferencesFromResource(R.xml.pref_extra);
		// The switch is built in code with default true and order 3, which places it by position
		// among the XML entries.
		final SwitchPreference switchPreference = new SwitchPreference(this.getContext(), null);
		switchPreference.setKey("icon_animations");
		switchPreference.setWidgetLayoutResource(R.layout.switch_preference);
		switchPreference.setTitle(switchPreference.getContext().getString(R.string.title_icon_animations));
		switchPreference.setDefaultValue(Boolean.TRUE);
		switchPreference.setOrder(3);
		getPreferenceScreen().addPreference(switchPreference);
		Preference preference;
		if ((preference = this.findPreference("backup_restore")) != null) {
			preference.setOnPreferenceClickListener(new BackupRestoreClickListener(this));
		}
		if ((preference = this.findPreference("key_profile")) != null) {
			preference.setOnPreferenceClickListener(new ProfilePicClickListener(this));
		}
		final SwitchPreference wallpaperPreference = (SwitchPreference)this.findPreference("override_wallpaper");
		boolean hasFingerprint = false;
		if (wallpaperPreference != null) {
			// This uses the activity field, so inflation must run after onAttach.
			final Context context = this.activity;
			boolean isOwnWallpaper;
			// Checked when the current live wallpaper belongs to this app
			try {
				// A static wallpaper gives null info; that, a null package and any exception from
				// the wallpaper service all count as not ours.
				final WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
				if (wallpaperInfo != null) {
					final String packageName = wallpaperInfo.getPackageName();
					if (packageName != null) {
						isOwnWallpaper = packageName.equals(context.getPackageName());
					}
					else {
						isOwnWallpaper = false;
					}
				}
				else {
					isOwnWallpaper = false;
				}
			}
			catch (Exception ex) {
				isOwnWallpaper = false;
			}
			wallpaperPreference.setChecked(isOwnWallpaper);
			wallpaperPreference.setOnPreferenceClickListener(new WallpaperPreferenceListener(this, wallpaperPreference));
		}
		// hasFingerprint stays false unless the fingerprint feature is declared and the manager
		// reports hardware present.
		if (this.activity.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
			final FingerprintManager fingerprintManager = this.activity.getSystemService(FingerprintManager.class);
			if (fingerprintManager != null) {
				hasFingerprint = fingerprintManager.isHardwareDetected();
			}
		}
		if (!hasFingerprint) {
			final Preference fingerprintPreference = this.findPreference("override_fp");
			if (fingerprintPreference != null) {
				final PreferenceGroup preferenceGroup = fingerprintPreference.getParent();
				if (preferenceGroup != null) {
					preferenceGroup.removePreference(this.findPreference("override_fp"));
				}
			}
		}
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = (SettingsActivity)activity;
	}

	@Override
	public final void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public final void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		final SwitchPreference switchPreference;
		if ((switchPreference = (SwitchPreference)this.findPreference("override_wallpaper")) != null) {
			boolean isOwnWallpaper = false;
			// From API 33 on, the switch is only hidden and its checked state is left alone.
			// Below 33 it is re-synced on each resume, since the wallpaper may have changed
			// elsewhere.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				switchPreference.setVisible(false);
			}
			else {
				final Context context = this.activity;
				try {
					// Same ownership test as in inflation: null info, a null package or any
					// exception leave the switch unchecked.
					final WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
					if (wallpaperInfo != null) {
						final String packageName = wallpaperInfo.getPackageName();
						if (packageName != null) {
							isOwnWallpaper = packageName.equals(context.getPackageName());
						}
					}
				}
				catch (Exception ex) {}
				switchPreference.setChecked(isOwnWallpaper);
			}
		}
		// Registration here and removal in onPause limit change reports to the resumed period.
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		ProUtils.notifySettingsChanged((AppCompatActivity)this.getActivity());
	}
}
