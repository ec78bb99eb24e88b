package infocontrols;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;

import app.panel.ControllerRef;

/**
 * Opens the system's notification settings of the app (of its channel, when known), where the
 * user turns its notifications off or changes how they alert.
 */
public final class AnimationFlags implements View.OnClickListener {
    public final NotificationInfo info;
    public final ControllerRef controllerRef;

    public AnimationFlags(NotificationInfo info, ControllerRef controllerRef) {
        this.info = info;
        this.controllerRef = controllerRef;
    }

    @Override
    public void onClick(View view) {
        Intent intent = info.channel != null
                ? new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_CHANNEL_ID, info.channel.getId())
                : new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, info.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationInfo.launchIntent(info, intent);
    }
}
