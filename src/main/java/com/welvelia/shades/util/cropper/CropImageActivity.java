/*
 * Runs the crop flow. onCreate reads the options and an optional source uri from the
 * CROP_IMAGE_EXTRA_BUNDLE extra, then either crops that source at once or asks a content picker
 * for an image under request 200. cropAndFinish opens the source and the output uri, decodes the
 * image, cuts it with CropImageView.crop, compresses it into outputUri and finishes with the
 * answer.
 */
package com.welvelia.shades.util.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image (or takes CROP_IMAGE_EXTRA_SOURCE), crops it as the options say,
 * writes it to the options' outputUri and answers with a Cropper.Result in
 * CROP_IMAGE_EXTRA_RESULT; a failure answers 204.
 */
public class CropImageActivity extends Activity {
    public CropImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        // On recreation, the crop or the picker request was already started before the restart. A
        // pending picker answer still reaches onActivityResult, so starting again would open a
        // second picker.
        if (savedInstanceState != null) {
            return;
        }
        if (source != null) {
            cropAndFinish(source);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked. A cancelled pick, or an answer without a uri, returns
        // RESULT_CANCELED with no data.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropAndFinish(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public final void cropAndFinish(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = getContentResolver().openOutputStream(options.outputUri)) {
            Bitmap cropped = CropImageView.crop(BitmapFactory.decodeStream(in), options);
            // PNG keeps the transparent corners of an oval crop, which JPEG can't hold. The
            // quality of 90 only affects JPEG.
            cropped.compress(options.cropShape == CropImageView.CropShape.OVAL ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new Cropper.Result(options.preferenceKey, options.outputUri)));
        } catch (Exception e) {
            setResult(204, new Intent());
        }
        finish();
    }
}
