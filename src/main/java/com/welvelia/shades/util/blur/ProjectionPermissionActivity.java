package com.welvelia.shades.util.blur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import elmelia.ProjectionBlur;

/**
 * Asks for the screen-capture permission that the live blur needs and hands the grant to the
 * ProjectionBlur waiting for it; then it closes.
 */
public class ProjectionPermissionActivity extends Activity {
    /** The projection last made from the grant (in ProjectionBlur.startCapture); ProjectionStopper stops it. */
    public static MediaProjection projection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && ProjectionBlur.instance != null) {
            ProjectionBlur blur = ProjectionBlur.instance.blur;
            blur.resultCode = resultCode;
            blur.projectionData = data;
            blur.started = false;
        }
        finish();
    }
}
