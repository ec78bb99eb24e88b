package app.prefs;

import android.content.SharedPreferences;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.welvelia.micontrolcenter.R;

/**
 * Builds the profile picture dialog with three choices: select new, default, or remove completely.
 */
public final class ProfilePicClickListener implements Preference.OnPreferenceClickListener
{
   public final ExtrasFragment fragment;
   
   @Override
   public final boolean onPreferenceClick(final Preference preference) {
      final ExtrasFragment fragment = this.fragment;
      final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
      builder.f(R.string.profile_pic);
      // One editor is shared by the default and remove handlers; whichever button is picked
      // applies its own single write.
      final SharedPreferences.Editor edit = fragment.c.d().edit();
      builder.b(R.string.select_new, new ProfileCropListener(fragment));
      final DefaultPicListener onClickListener = new DefaultPicListener(fragment, edit);
      final AlertController.AlertParams params = builder.a;
      // The default and remove buttons are set through the builder's params directly instead of
      // setter calls.
      params.k = params.a.getText(R.string.default_text);
      params.l = onClickListener;
      final RemovePicListener onClickListener2 = new RemovePicListener(fragment, edit);
      params.i = params.a.getText(R.string.remove_completely);
      params.j = onClickListener2;
      builder.g();
      return true;
   }

   public ProfilePicClickListener(final ExtrasFragment fragment) {
      this.fragment = fragment;
   }
}
