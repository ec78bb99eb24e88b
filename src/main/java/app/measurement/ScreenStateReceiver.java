package app.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver to monitor screen on/off events.
 *
 * This receiver listens for intents indicating that the screen has been turned
 * on or off. When such an event occurs, it notifies the ScreenLockState singleton
 * to update the current lock state accordingly.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ScreenLockState state = ScreenLockState.INSTANCE;
        String action = intent.getAction();


        boolean prevLocked;
        boolean screenOff;
        // Only screen on and off broadcasts are handled; any other action returns without touching
        // state.
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
            prevLocked = state.locked;

        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {

            screenOff = false;
            // The current locked flag is passed through, so only the screen part of the lock state
            // can change here.
            prevLocked = state.locked;
        } else {
            return;
        }

        // Update the ScreenLockState with the new screen state and previous locked value
        state.onScreenStateChanged(screenOff, prevLocked);


        // Must stay after the call, because onScreenStateChanged compares against the previously
        // stored screenOff.
        state.screenOff = screenOff;
    }
}
