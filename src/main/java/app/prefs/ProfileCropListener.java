/*
 * Dialog button handler that deletes the current profile picture file and starts CropImageActivity
 * to pick a new one, cropped as a fixed 1:1 oval with guidelines shown. The result goes to a new
 * temp file in the backup image directory, and the options name profile_pic_url as the key to
 * store it under. The launching activity gets the outcome with request code 203.
 */
package app.prefs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.ui.BackupFiles;
import app.ui.PreferenceHelper;

import com.welvelia.shades.activities.SettingsActivity;
import com.welvelia.shades.util.cropper.CropImageActivity;
import com.welvelia.shades.util.cropper.CropImageOptions;
import com.welvelia.shades.util.cropper.CropImageView;

import java.io.File;

public final class ProfileCropListener implements DialogInterface.OnClickListener
{
   public final ExtrasFragment fragment;
   
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int n) {
      final ExtrasFragment fragment = this.fragment;
      PreferenceHelper.deleteImageFile(fragment.activity, PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("profile_pic_url", null));
      final CropImageOptions options = new CropImageOptions();
      options.guidelines = CropImageView.Guidelines.ON;
      options.cropShape = CropImageView.CropShape.OVAL;
      options.aspectRatioX = 1;
      options.aspectRatioY = 1;
      options.fixAspectRatio = true;
      final SettingsActivity activity = fragment.activity;
      Uri fromFile = null;
      // If the temp file cannot be created, outputUri stays null and the crop is launched anyway.
      try {
         fromFile = Uri.fromFile(File.createTempFile("profile", ".jpg", BackupFiles.getBackupImageDir(activity)));
      }
      catch (Exception ex) {}
      options.outputUri = fromFile;
      options.preferenceKey = "profile_pic_url";
      final Activity cropActivity = fragment.activity;
      options.validate();
      options.validate();
      final Intent intent = new Intent();
      intent.setClass(cropActivity, CropImageActivity.class);
      final Bundle bundle = new Bundle();
      // No source image is passed; only the options travel, in the nested bundle under
      // CROP_IMAGE_EXTRA_BUNDLE.
      bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
      bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
      intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
      cropActivity.startActivityForResult(intent, 203);
   }
   
   public ProfileCropListener(final ExtrasFragment fragment) {
      this.fragment = fragment;
   }
}
