/*
 * Dialog button handler that deletes the current profile picture file and stores an empty string
 * as profile_pic_url.
 */
package app.prefs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.PreferenceHelper;

public final class RemovePicListener implements DialogInterface.OnClickListener
{
   public final ExtrasFragment fragment;
   public final SharedPreferences.Editor editor;
   
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int n) {
      final ExtrasFragment fragment = this.fragment;
      PreferenceHelper.deleteImageFile(fragment.activity, PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("profile_pic_url", null));
      // The empty string differs from the "default" written by DefaultPicListener, so the two
      // choices stay distinguishable in the stored value.
      this.editor.putString("profile_pic_url", "").apply();
   }
   
   public RemovePicListener(final ExtrasFragment fragment, final SharedPreferences.Editor editor) {
      this.fragment = fragment;
      this.editor = editor;
   }
}
