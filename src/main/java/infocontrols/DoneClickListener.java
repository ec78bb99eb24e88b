package infocontrols;

import android.app.NotificationManager;
import android.view.View;

import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;

/** Closes the settings panel, applying the choice when it differs from the notification's. */
public final class DoneClickListener implements View.OnClickListener {
    public final NotificationInfo info;

    public DoneClickListener(NotificationInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        info.guts.closeControls((info.importance >= NotificationManager.IMPORTANCE_DEFAULT) != info.isDefaultImportance);
    }
}
