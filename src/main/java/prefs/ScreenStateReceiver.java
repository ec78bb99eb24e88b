package prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.shades.MAccessibilityService;

/**
 * The panel is closed when the screen turns off or on, so it never shows over the lock screen.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final MAccessibilityService service;

    public ScreenStateReceiver(MAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.hidePanel();
    }
}
