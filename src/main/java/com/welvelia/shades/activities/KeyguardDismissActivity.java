/*
 * Asks the system to dismiss the keyguard and, once it is gone, launches what the caller packed in
 * the "intent" extra, either an Intent or a PendingIntent; every outcome finishes the activity.
 */
package com.welvelia.shades.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.panel.ActivityLauncher;

import androidx.core.content.ContextCompat;

public class KeyguardDismissActivity extends Activity {

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestDismissKeyguard needs API 26, hence the NewApi suppression.
        KeyguardManager keyguardManager = ContextCompat.getSystemService(this, KeyguardManager.class);
        // Cancel and error paths just finish without launching anything.
        keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissCancelled() {
                finish();
            }

            @Override
            public void onDismissError() {
                finish();
            }

            @Override
            public void onDismissSucceeded() {
                Activity context = KeyguardDismissActivity.this;
                // Any other type, including a missing extra, launches nothing before finishing.
                Parcelable intent = getIntent().getParcelableExtra("intent");
                if (intent instanceof Intent)
                    ActivityLauncher.startActivitySafely(context, (Intent) intent);
                else if (intent instanceof PendingIntent) {
                    // A cancelled PendingIntent is ignored, so the activity still finishes.
                    try {
                        ((PendingIntent) intent).send();
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                }
                finish();
            }
        });
    }
}
