/*
 * Click handler that passes the intent given at construction, together with the notification info,
 * to NotificationInfo.launchIntent. It builds no intent of its own.
 */
package infocontrols;

import android.content.Intent;
import android.view.View;

import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;

/** Opens the app's own notification settings screen. */
public final class AppSettingsClickListener implements View.OnClickListener {
    public final NotificationInfo info;
    public final Intent intent;

    public AppSettingsClickListener(NotificationInfo info, Intent intent) {
        this.info = info;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        NotificationInfo.launchIntent(info, intent);
    }
}
