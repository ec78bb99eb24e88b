/*
 * Click handler for the silent choice: it lowers info.importance to IMPORTANCE_LOW and calls
 * setMode with mode 1.
 */
package infocontrols;

import android.app.NotificationManager;
import android.view.View;

import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;

/** The settings panel's "Silent" choice. */
public final class PrefsHost implements View.OnClickListener {
    public final NotificationInfo info;
    public final int kind;

    public PrefsHost(NotificationInfo info, int kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // LOW is below IMPORTANCE_DEFAULT, so DoneClickListener counts this choice as not
        // alerting.
        info.importance = NotificationManager.IMPORTANCE_LOW;
        info.setMode(1, true);
    }
}
