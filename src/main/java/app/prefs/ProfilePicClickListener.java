/*
 * Preference click handler for the profile picture that shows a dialog with three choices: crop a
 * new image, reset to the default picture, or remove it. The default and remove handlers share one
 * editor from the fragment's preference manager, and each applies its own write.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.welvelia.micontrolcenter.R;

public final class ProfilePicClickListener implements Preference.OnPreferenceClickListener
{
   public final ExtrasFragment fragment;
   
   @Override
   public final boolean onPreferenceClick(final Preference preference) {
      final ExtrasFragment fragment = this.fragment;
      final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
      builder.setTitle(R.string.profile_pic);
      final SharedPreferences.Editor edit = fragment.getPreferenceManager().getSharedPreferences().edit();
      builder.setPositiveButton(R.string.select_new, new ProfileCropListener(fragment));
      builder.setNeutralButton(R.string.default_text, new DefaultPicListener(fragment, edit));
      builder.setNegativeButton(R.string.remove_completely, new RemovePicListener(fragment, edit));
      builder.show();
      // True marks the click as consumed.
      return true;
   }

   public ProfilePicClickListener(final ExtrasFragment fragment) {
      this.fragment = fragment;
   }
}
