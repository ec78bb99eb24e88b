/*
 * Opens the app's SettingsActivity through the shared activity launcher, passing extras that name
 * card 5 and the qs_media_player entry to scroll to.
 */
package com.welvelia.shades.media;

import android.content.Intent;
import android.view.View;

import app.animation.state.SettingsDefaults;

import com.welvelia.shades.activities.SettingsActivity;

public final class SettingsOpenClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SettingsDefaults.activityLauncher.startIntent(new Intent(view.getContext(), SettingsActivity.class)
                .putExtra("cardNumber", 5).putExtra("scrollTo", "qs_media_player"));
    }
}
