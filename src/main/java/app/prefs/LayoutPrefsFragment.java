/*
 * Builds the layout settings screen and gates premium-only options. inflatePreferences resets an
 * icon shape reserved for premium, inflates pref_layout, and adds pref_layout2 when
 * "use_cc_layout" is on (default true). It then wires listeners, removes some entries and calls
 * setPremium. setPremium either marks locked keys with the premium icon and a shared click
 * listener, or sets qs_size's default and clears the gate. Between onResume and onPause, each
 * relevant preference change is pushed into the attached LayoutActivity's shade preview.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.animation.state.ControlCenterSettings;
import app.listeners.ShowTimeListener;
import app.premium.PremiumPreferenceClickListener;
import app.ui.ClickableFilter;
import app.ui.DisplayUtils;
import app.ui.IconShapes;
import app.ui.ProUtils;
import app.ui.PreferenceHelper.SettingsPreferenceFragment;
import app.ui.StringHolder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.LayoutActivity;
import com.welvelia.shades.widgets.preference.GridPreference;
import com.welvelia.shades.widgets.preference.ImageListPreference;

public class LayoutPrefsFragment extends SettingsPreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener, LayoutPrefsListener {

  /**
   * Set in onAttach and cleared in onDetach. onSharedPreferenceChanged dereferences it, and the
   * listener is registered only between onResume and onPause, while the fragment is attached.
   */
  public LayoutActivity layoutActivity;

  @Override
  public void setPremium(boolean premium) {
    if (!premium) {
      // Premium-only preferences get the premium icon and a shared click handler.
      final PremiumPreferenceClickListener clickListener = new PremiumPreferenceClickListener(this);
      // A key equal to StringHolder.cachedValue is skipped and left without the premium icon or
      // click listener. The same check guards every gated key below.
      if (!"tiles_grid".equals(StringHolder.cachedValue)) {
        Preference pref = findPreference("tiles_grid");
        if (pref != null) {
          pref.setOnPreferenceClickListener(clickListener);
          pref.setIcon(R.drawable.ic_premium);
        }
      }

      // num_qqs is removed from the screen when use_cc_layout is on, so only one of num_qqs and
      // big_tiles_grid is gated, depending on that setting.
      final boolean useCCLayout =
          PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("use_cc_layout", true);
      if (!useCCLayout) {
        if (!"num_qqs".equals(StringHolder.cachedValue)) {
          Preference pref = findPreference("num_qqs");
          if (pref != null) {
            pref.setOnPreferenceClickListener(clickListener);
            pref.setIcon(R.drawable.ic_premium);
          }
        }
      } else {
        if (!"big_tiles_grid".equals(StringHolder.cachedValue)) {
          Preference pref = findPreference("big_tiles_grid");
          if (pref != null) {
            pref.setOnPreferenceClickListener(clickListener);
            pref.setIcon(R.drawable.ic_premium);
          }
        }
      }

      if (!"qs_size".equals(StringHolder.cachedValue)) {
        Preference pref = findPreference("qs_size");
        if (pref != null) {
          pref.setOnPreferenceClickListener(clickListener);
          pref.setIcon(R.drawable.ic_premium);
        }
      }

      if (!"key_max_group_children".equals(StringHolder.cachedValue)) {
        Preference pref = findPreference("key_max_group_children");
        if (pref != null) {
          pref.setOnPreferenceClickListener(clickListener);
          pref.setIcon(R.drawable.ic_premium);
        }
      }
    } else {
      Preference pref = findPreference("qs_size");
      if (pref != null) {
        // The default is 48, or 59 when ControlCenterSettings.ccLayoutEnabled is set. This reads
        // that static flag, not the use_cc_layout preference read elsewhere in this class.
        int n = 48;
        if (ControlCenterSettings.ccLayoutEnabled) {
          n = 59;
        }
        pref.setDefaultValue(n);
      }
      // For premium users, the icon and click listener are cleared from all five gated keys in
      // either layout mode. A key that is absent from the screen is ignored.
      resetPreference("tiles_grid");
      resetPreference("big_tiles_grid");
      resetPreference("num_qqs");
      resetPreference("qs_size");
      resetPreference("key_max_group_children");
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void inflatePreferences(String rootKey) {
    // Runs before inflation, so the shape list opens on a usable value. A non-premium user whose
    // stored shape requires premium gets "circle" written back.
    if (!ProUtils.isPremium()) {
      final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
      if (prefs != null && IconShapes.requiresPremium(prefs.getString("qs_icon_shape", "circle"))) {
        getPreferenceManager().getSharedPreferences().edit().putString("qs_icon_shape", "circle").apply();
      }
    }
    // pref_layout2 is later inflated into this same screen, so the findPreference calls after it
    // see entries from both files.
    addPreferencesFromResource(R.xml.pref_layout);

    ImageListPreference iconShape = (ImageListPreference) findPreference("qs_icon_shape");
    if (iconShape != null) {
      iconShape.setOnPreferenceChangeListener(new ClickableFilter(this));
    }

    final boolean useCCLayout =
        PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("use_cc_layout", true);
    if (useCCLayout) {
      getPreferenceManager().inflateFromResource(getContext(), R.xml.pref_layout2, getPreferenceScreen());

      GridPreference tilesGridPref = (GridPreference) findPreference("tiles_grid");
      if (tilesGridPref != null) {
        tilesGridPref.minColumns = 1;
      }

      Preference numQqsPref = getPreferenceScreen().findPreference("num_qqs");
      if (numQqsPref != null) {
        // Removed through its parent group, because that group, not the screen, owns the entry.
        numQqsPref.getParent().removePreference(numQqsPref);
      }

      SwitchPreference showTimePref = (SwitchPreference) getPreferenceScreen().findPreference("cc_show_time");
      if (showTimePref != null) {
        // When the time is already shown, cc_text starts hidden. Later toggles are handled by
        // ShowTimeListener.
        if (showTimePref.isChecked()) {
          Preference ccTextPref = getPreferenceScreen().findPreference("cc_text");
          if (ccTextPref != null) {
            ccTextPref.setVisible(false);
          }
        }
        showTimePref.setOnPreferenceChangeListener(new ShowTimeListener(this));
      }
    }

    // circle_battery is removed in both layout modes.
    Preference circleCcBatPref = getPreferenceScreen().findPreference("circle_battery");
    if (circleCcBatPref != null) {
      circleCcBatPref.getParent().removePreference(circleCcBatPref);
    }

    // Runs after every removal, so setPremium only finds preferences that remain on the screen.
    setPremium(ProUtils.isPremium());
  }

  /**
   * Removes the premium gate from one key. A key with no preference is ignored, and the inner
   * reset runs only when an icon is set.
   */
  public final void resetPreference(String key) {
    final Preference pref = findPreference(key);
    if (pref != null) {
      if (pref.getIcon() != null) {
        pref.setIcon(null);
      }
      // The click listener is cleared whether or not an icon was set.
      pref.setOnPreferenceClickListener(null);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    layoutActivity = (LayoutActivity) activity;
  }

  @Override
  public void onDetach() {
    layoutActivity = null;
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregistering here pairs with registering in onResume, so changes made while the screen is
    // paused are not forwarded to the preview.
    PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Every change reaches ProUtils first. Keys without a case below do nothing more.
    ProUtils.onPreferenceChanged((AppCompatActivity) getActivity());
    switch (key) {
      case "qs_icon_shape":
        // The new value is read from the activity's prefs rather than the sharedPreferences
        // argument.
        layoutActivity.shadePreview.setIconShape(
            layoutActivity.prefs.getString("qs_icon_shape", "circle"));
        break;
      case "footer_always_on":
        layoutActivity.shadePreview.setHasFooterRow(
            layoutActivity.prefs.getBoolean("footer_always_on", false));
        break;
      case "no_top_bar":
        layoutActivity.shadePreview.setHideTop(
            layoutActivity.prefs.getBoolean("no_top_bar", false));
        break;
      case "header_items":
        layoutActivity.updateHeaderItems();
        break;
      case "small_corners":
        // The radius is 2 dp with small corners and 5 dp without, converted to pixels by
        // DisplayUtils and then doubled.
        layoutActivity.shadePreview.setCornerRadius(DisplayUtils.dpToPx(layoutActivity,
            layoutActivity.prefs.getBoolean("small_corners", false) ? 2 : 5) * 2);
        break;
      case "transparent_top":
        layoutActivity.shadePreview.setTransparentTop(
            layoutActivity.prefs.getBoolean("transparent_top", false));
        break;
    }
  }
}
