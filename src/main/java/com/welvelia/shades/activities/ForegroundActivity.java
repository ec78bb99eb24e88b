/*
 * Requests the runtime permissions passed in its intent and finishes once they are handled. On
 * Android 11 and later, a request that includes fine location is followed by a separate background
 * location request, so the activity stays open across both dialogs.
 */
package com.welvelia.shades.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.animation.state.SettingsDefaults;
import app.panel.ActivityLauncher;

import java.util.Arrays;

public class ForegroundActivity extends Activity {

    /**
     * When true, onResume finishes the activity; it is cleared for the fine-location flow on
     * Android 11+ so the second request can run.
     */
    public boolean finishOnResume = true;

    public static void start(Context context, String... permissions) {
        Intent intent = new Intent(context, ForegroundActivity.class).putExtra("permission", permissions);
        ActivityLauncher activityLauncher = SettingsDefaults.activityLauncher;
        if (activityLauncher != null) {
            activityLauncher.startIntent(intent);
        } else {
            // Without a launcher the context may not be an activity, so a new task is required;
            // CLEAR_TOP removes anything above an existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1009 && resultCode == RESULT_OK) finish();
    }

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permission = getIntent().getStringArrayExtra("permission");
        if (permission != null) {
            // Matching uses contains, so any requested name holding the fine-location string
            // counts.
            finishOnResume = Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Arrays.stream(permission)
                    .noneMatch(p -> p.contains(Manifest.permission.ACCESS_FINE_LOCATION));
            requestPermissions(permission, 1009);
        } else finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The background location result (code 69) lists no fine-location name, so that second
        // callback reaches finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                Arrays.stream(permissions).anyMatch(p -> p.contains(Manifest.permission.ACCESS_FINE_LOCATION)))
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 69);
        else finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (finishOnResume) finish();
    }
}
