/*
 * Shows the trigger settings from pref_trigger. While resumed, it reports every default shared
 * preference change to ProUtils along with the hosting activity.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ProUtils;
import app.ui.PreferenceHelper.SettingsPreferenceFragment;

import com.welvelia.micontrolcenter.R;

public class TriggerPrefsFragment extends SettingsPreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  @Override
  public void inflatePreferences(String rootKey) {
    addPreferencesFromResource(R.xml.pref_trigger);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so the listener only runs while the screen is in
    // the foreground.
    PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    // The key is not inspected, so any change triggers the call. The host activity must be an
    // AppCompatActivity, or this cast throws.
    ProUtils.onPreferenceChanged((AppCompatActivity) getActivity());
  }
}
