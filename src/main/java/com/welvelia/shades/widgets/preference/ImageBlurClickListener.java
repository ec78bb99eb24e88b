/*
 * When allowed is true, it discards the image saved under the image_blur_uri preference and starts
 * CropImageActivity for a result with request code 203. The crop is fixed at a 9:19 ratio with
 * guidelines on and writes to a new temp JPEG in the app's image directory. image_blur_uri is
 * named as the output preference key. When allowed is false, it passes fragment.Q() and "settings"
 * to ActivityRestarter.restart and returns.
 */
package com.welvelia.shades.widgets.preference;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.welvelia.shades.util.cropper.CropImageActivity;
import com.welvelia.shades.util.cropper.CropImageOptions;
import com.welvelia.shades.util.cropper.CropImageView;

import java.io.File;

import app.shade.util.ActivityRestarter;
import app.shade.util.FragmentUtils;
import utils.StorageUtils;

final public class ImageBlurClickListener implements View.OnClickListener {
    public final ColorSettingsFragment fragment;
    public final boolean allowed;

    public ImageBlurClickListener(ColorSettingsFragment fragment, boolean allowed) {
        this.fragment = fragment;
        this.allowed = allowed;
    }

    @Override
    public void onClick(View v) {
        if (!allowed) {
            ActivityRestarter.restart(fragment.Q(), "settings");
            return;
        }
        // The old path is read from default shared preferences, and getString yields null when
        // nothing has been saved yet.
        FragmentUtils.deleteImage(fragment.j(), PreferenceManager.getDefaultSharedPreferences(fragment.l()).getString("image_blur_uri", null));
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        options.aspectRatioX = 9;
        options.aspectRatioY = 19;
        options.fixAspectRatio = true;
        final FragmentActivity activity = fragment.j();
        Uri tempUri = null;
        try {
            // If the temp file cannot be created, the exception is swallowed and outputUri stays
            // null.
            tempUri = Uri.fromFile(File.createTempFile("img_blur", ".jpg", StorageUtils.getImageDir(activity)));
        } catch (Exception ignored) {
        }
        options.outputUri = tempUri;
        options.outputPrefKey = "image_blur_uri";
        ComponentActivity componentActivity = fragment.j();
        options.validate();
        options.validate();
        Intent intent = new Intent();
        intent.setClass(componentActivity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // No source Uri is put in the bundle, only the options.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        componentActivity.startActivityForResult(intent, 203);
    }
}
