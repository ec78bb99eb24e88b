/*
 * Broadcast receiver that collapses the panel manager's panel if it is open, unless the intent
 * carries a true "noRespond" extra.
 */
package app.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.shades.panel.MiPanelManager;

public final class NoRespondReceiver extends BroadcastReceiver {

    public final MiPanelManager panelManager;

    public NoRespondReceiver(MiPanelManager manager) {
        this.panelManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to false, so such broadcasts still collapse the panel.
        if (intent.getBooleanExtra("noRespond", false)) return;
        panelManager.collapseIfOpen();
    }
}
