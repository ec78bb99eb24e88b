/*
 * Click handler that marks the notification as alerting: it sets info.importance to
 * IMPORTANCE_DEFAULT, then applies its stored mode through setMode.
 */
package infocontrols;

import android.app.NotificationManager;
import android.view.View;

import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;

/** The settings panel's "Alerting" choice. */
public final class AlertClickListener implements View.OnClickListener {
    public final NotificationInfo info;
    public final int mode;

    public AlertClickListener(NotificationInfo info, int mode) {
        this.info = info;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // DoneClickListener later compares this level against isDefaultImportance to decide
        // whether the choice changed.
        info.importance = NotificationManager.IMPORTANCE_DEFAULT;
        info.setMode(mode, true);
    }
}
