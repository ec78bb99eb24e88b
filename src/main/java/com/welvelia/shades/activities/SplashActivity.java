/*
 * Shows the splash layout, and in j builds an intent for MainActivity that carries the launch
 * intent's extras plus a from_splash flag, then passes it to i.
 */
package com.welvelia.shades.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;
import com.welvelia.micontrolcenter.R;

public class SplashActivity extends PHSplashActivity {
    @Override
    public final void j() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        // Set after copying extras, so this flag overrides any incoming from_splash value.
        intent.putExtra("from_splash", true);
        i(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
