/*
 * openRating marks an external launch, then opens this package's page in the store app through the
 * market scheme. When no app handles that scheme, it opens the same page over https instead.
 */
package com.welvelia.shades.widgets.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui.ProUtils;

/** Rating from the about screen: opens the app's store listing. */
public final class RatePromptView {

    private RatePromptView() {}

    public static void openRating(Context context) {
        ProUtils.markExternalLaunch();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
