/*
 * Settings screen for panel, foreground, notification and text colours, shown inside a
 * ColorsActivity that it drives as a live preview. inflatePreferences loads the XML, applies
 * premium gating through setPremium, and wires the auto dark mode switch and the reset button.
 * While resumed it listens to the default SharedPreferences and, for each changed key, tells the
 * attached activity which part of its preview to redraw. The activity field is set in onAttach and
 * cleared in onDetach, so the key callbacks need the fragment attached.
 */
package app.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.callbacks.PreferenceClickHandler;
import app.darkmode.AutoDarkModeChangeListener;
import app.dialog.AlertDialogBuilder;
import app.main.ColorsRefreshRunnable;
import app.premium.PremiumPreferenceClickListener;
import app.ui.PreferenceHelper;
import app.ui.ProUtils;
import app.ui.StringHolder;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.widgets.ColorsTogglePreferenceGroup;

public class ColorsFragment extends PreferenceHelper.SettingsPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, LayoutPrefsListener
{
	public ColorsActivity activity;

	/**
	 * When not unlocked, the wallpaper entry gets a premium icon and the premium click handler,
	 * unless StringHolder.cachedValue equals "wallpaper_res", which counts as unlocked. The four
	 * panel and notification colours are marked unless the cached value is "transparency".
	 * Example: unlocked false with cached value "wallpaper_res" gives the normal wallpaper handler
	 * but still marks the colours.
	 */
	@Override
	public final void setPremium(boolean unlocked) {
		final Preference wallpaperPreference = this.findPreference("wallpaper_res");
		if (!unlocked) {
			if (!"wallpaper_res".equals(StringHolder.cachedValue)) {
				if (wallpaperPreference != null) {
					wallpaperPreference.setIcon(R.drawable.ic_premium);
					wallpaperPreference.setOnPreferenceClickListener(new PremiumPreferenceClickListener(this));
				}
			} 
			else
			{
				unlocked = true;
			}
			if (!"transparency".equals(StringHolder.cachedValue))
			{
				this.markColorPreference("panel_color");
				this.markColorPreference("panel_color_dark");
				this.markColorPreference("key_notif_bg");
				this.markColorPreference("key_notif_bg_dark");
			}
		}
		// This is reached with unlocked true either from the caller or from the cached-value
		// bypass above, and installs the normal wallpaper click handler.
		if (unlocked && wallpaperPreference != null) {
			final PreferenceClickHandler preferenceClickListener = new PreferenceClickHandler(wallpaperPreference, this);
			wallpaperPreference.setOnPreferenceClickListener(preferenceClickListener);
		}
	}

	@Override
	public final void inflatePreferences(final String rootKey) {
		this.addPreferencesFromResource(R.xml.pref_colors);
		this.setPremium(ProUtils.isPro());
		// With use_cc_layout on (true when unset), the wallpaper entry is dropped from the screen
		// after setPremium has already configured it.
		if (getPreferenceManager().getSharedPreferences().getBoolean("use_cc_layout", true)) {
			getPreferenceScreen().removePreference(this.findPreference("wallpaper_res"));
		}
		final ColorsTogglePreferenceGroup colorsTogglePreferenceGroup = (ColorsTogglePreferenceGroup)this.findPreference("current_colors");
		final SwitchPreference switchPreference;
		// If there is no auto dark mode switch, or the switch is unchecked, the colour group's
		// selectedMode is reset to 0.
		if ((switchPreference = (SwitchPreference)this.findPreference("auto_dark_mode")) == null) {
			final Preference autoDarkPreference;
			if ((autoDarkPreference = getPreferenceScreen().findPreference("auto_dark_mode")) != null) {
				autoDarkPreference.getParent().removePreference(autoDarkPreference);
			}
			if (colorsTogglePreferenceGroup != null) {
				colorsTogglePreferenceGroup.selectedMode = 0;
			}
		}
		else {
			switchPreference.setOnPreferenceChangeListener(new AutoDarkModeChangeListener(this));
			if (!switchPreference.isChecked() && colorsTogglePreferenceGroup != null) {
				colorsTogglePreferenceGroup.selectedMode = 0;
			}
		}
		final Preference resetPreference;
		if ((resetPreference = this.findPreference("key_reset_all_colors")) != null) {
			// Reset asks for confirmation, titled with the preference's own title. Only the
			// positive button resets; the negative button just closes the dialog.
			resetPreference.setOnPreferenceClickListener(preference -> {
				new AlertDialogBuilder(getActivity()).setTitle(preference.getTitle()).setPositiveButton(android.R.string.yes, new ResetColorsClickListener(this)).setNegativeButton(android.R.string.no, null).show();
				return true;
			});
		}
	}

	/**
	 * Replaces the colour dialog for the given key so the picker starts from the stored colour
	 * with alpha forced to 0xFF. Example: a stored 0x40123456 opens as 0xFF123456. A missing key
	 * leaves the preference untouched.
	 */
	public final void markColorPreference(final String key) {
		final ColorPreferenceCompat colorPreference;
		if ((colorPreference = (ColorPreferenceCompat)this.findPreference(key)) != null) {
			// A marked colour has no transparency: its picker opens without the alpha slider.
			colorPreference.setOnShowDialogListener((title, color) -> {
				final ColorPickerDialog dialog = ColorPickerDialog.newBuilder().setColor(color | 0xFF000000).setShowAlphaSlider(false).create();
				// The preference itself receives the chosen colour, and its fragment tag is reused
				// as the dialog tag.
				dialog.setColorPickerDialogListener(colorPreference);
				dialog.show(getParentFragmentManager(), colorPreference.getFragmentTag());
			});
		}
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = (ColorsActivity)activity;
	}

	@Override
	public final void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Removal here pairs with registration in onResume, so key changes made while paused do
		// not reach the preview.
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Every key change, handled below or not, first marks the settings as changed.
		ProUtils.notifySettingsChanged((AppCompatActivity)this.getActivity());
		switch (key)
		{
		case "fg_color_dark":
		case "fg_color":
			this.activity.updateForegroundColor();
			return;

		case "panel_color_dark":
		case "panel_color":
			this.activity.updatePanelColor();
			return;

		case "key_notif_bg":
		case "key_notif_bg_dark":
			// A stored -1 (0xFFFFFFFF) is rewritten to 0 before the preview updates. That write
			// fires this listener again with 0, which skips the check and refreshes once more.
			if (sharedPreferences.getInt(key, 0) == -1) {
				getPreferenceManager().getSharedPreferences().edit().putInt(key, 0).apply();
			}
			this.activity.updateNotificationColor();
			return ;

		// The preview refresh is posted on shadePreview with a 300 ms delay rather than run at
		// once.
		case "auto_dark_mode": {
			final ColorsActivity activity;
			(activity = this.activity).shadePreview.postDelayed(new ColorsRefreshRunnable(activity), 300L);
			return ;
		}

		case "key_text_color":
		case "key_text_color_dark":
			// Either -1 (0xFFFFFFFF) or -16777216 (0xFF000000) is stored back as 0. Unlike the
			// cases above, no preview update follows.
			if (sharedPreferences.getInt(key, 0) == -1 || sharedPreferences.getInt(key, 0) == -16777216) {
				getPreferenceManager().getSharedPreferences().edit().putInt(key, 0).apply();
			}
			return;

		default:
			// Other keys only get the settings-changed notice.
			break;
		}
	}
}
