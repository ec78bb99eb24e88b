package app.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.shades.panel.MiPanelManager;

public final class ScreenStateReceiver extends BroadcastReceiver {

    public final MiPanelManager panelManager;

    public ScreenStateReceiver(MiPanelManager manager) {
        this.panelManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is ignored entirely, so the panel state is not recomputed
        // for it.
        if (action == null) return;

        MiPanelManager manager = panelManager;
        if (manager.fingerprintController != null) {
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                manager.fingerprintController.stopListening();
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                manager.registerUnlockReceiver();
            }
        }

        // Runs for every broadcast that has an action, even with no fingerprint helper or when the
        // action is neither screen-off nor user-present.
        manager.setLockscreenPublic(manager.isKeyguardLocked());
    }
}
