/*
 * Stand-in for the ads/billing helper SDK's splash screen (the SDK is not served): it shows no ad
 * and, once shown, asks the app to open its main screen (j()); i(intent) starts it and closes.
 */
package com.telriro.premiumhelper.ui.splash;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class PHSplashActivity extends AppCompatActivity {
    public abstract void j();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!isFinishing()) {
            j();
        }
    }

    public void i(Intent intent) {
        startActivity(intent);
        finish();
    }
}
