/*
 * Opens the privacy policy page in whatever app handles a VIEW intent for that web URL, with the
 * info screen as the context.
 */
package app.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvelia.shades.activities.InfoActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final InfoActivity infoActivity;

    public PrivacyPolicyClickListener(final InfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = infoActivity;
        try {
            // The start comes from an Activity context, so no new-task flag is needed.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://publisher.example/mcc/privacy")));
        } catch (final ActivityNotFoundException e) {
            // No app available to open the link
        }
    }
}
