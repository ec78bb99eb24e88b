/*
 * Receiver for user-present and screen-on broadcasts. Once the keyguard is unlocked, it restarts
 * fingerprint listening, clears retryScheduled and unregisters itself; while the device is still
 * locked it stays registered for the next broadcast.
 */
package app.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.shades.panel.MiPanelManager;

public final class UnlockReceiver extends BroadcastReceiver {
  public final MiPanelManager owner;

  public UnlockReceiver(MiPanelManager owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    NotificationWindow instance = owner;
      if (instance.fingerprintController != null && !instance.isKeyguardLocked()) {
          instance.fingerprintController.startListening();
          instance.retryScheduled = false;
          instance.context.unregisterReceiver(this);
      }
  }
}
