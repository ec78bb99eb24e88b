/*
 * Dialog button handler that deletes the current wallpaper_res image and starts CropImageActivity
 * for a new one, fixed at a 1:2 width-to-height ratio with guidelines shown. The output goes to a
 * new temp file in the backup image directory, and the options name wallpaper_res as the key for
 * the result. The ColorsActivity launches it with request code 203, the same code
 * ProfileCropListener uses.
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

import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.util.cropper.CropImageActivity;
import com.welvelia.shades.util.cropper.CropImageOptions;
import com.welvelia.shades.util.cropper.CropImageView;

import java.io.File;

public final class WallpaperCropListener implements DialogInterface.OnClickListener
{
    public final ColorsFragment fragment;
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final ColorsFragment fragment = this.fragment;
        PreferenceHelper.deleteImageFile(fragment.activity, PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("wallpaper_res", null));
        final CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        // A 1:2 ratio with fixAspectRatio means, for example, that a crop 500 pixels wide is 1000
        // pixels tall.
        options.aspectRatioX = 1;
        options.aspectRatioY = 2;
        options.fixAspectRatio = true;
        final ColorsActivity activity = fragment.activity;
        Uri fromFile = null;
        // On failure outputUri stays null and the crop still starts.
        try {
            fromFile = Uri.fromFile(File.createTempFile("wall", ".jpg", BackupFiles.getBackupImageDir(activity)));
        }
        catch (Exception ex) {}
        options.outputUri = fromFile;
        options.preferenceKey = "wallpaper_res";
        final Activity cropActivity = fragment.activity;
        options.validate();
        options.validate();
        final Intent intent = new Intent();
        intent.setClass(cropActivity, CropImageActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        cropActivity.startActivityForResult(intent, 203);
    }
    
    public WallpaperCropListener(final ColorsFragment fragment) {
        this.fragment = fragment;
    }
}
