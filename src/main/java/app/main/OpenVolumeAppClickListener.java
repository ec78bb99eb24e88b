/*
 * Opens the com.example.volume app if it is installed, and otherwise its store listing. After a
 * preparation call, a getPackageInfo check decides the path. If that check throws, a market: link
 * is tried, and the web store page opens when no app handles that link. If the app is installed,
 * an open_ultra_volume analytics event is logged before the package's launch intent is started.
 */
package app.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import app.ui.ProUtils;

public final class OpenVolumeAppClickListener implements View.OnClickListener {
    public final BaseMainActivity overrideHost;

    public OpenVolumeAppClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = overrideHost;
        ProUtils.prepareExternalLaunch();
        try {
            // The result is unused; this call only tests whether the package exists, through its
            // exception.
            context.getPackageManager().getPackageInfo("com.example.volume", 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // Not installed: send the user to the store listing
            try {
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.volume&referrer=utm_source%3Dmcc")));
                return;
            } catch (final ActivityNotFoundException e2) {
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.volume&referrer=utm_source%3Dmcc")));
                return;
            }
        }
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.example.volume");
        final premium.PremiumHelper.Analytics analytics = com.telriro.premiumhelper.b_2.a_2.a().n;
        analytics.track("open_ultra_volume", null);
        // An installed package may have no launcher activity, which gives a null intent; nothing
        // then opens, although the event was already tracked.
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }
}
