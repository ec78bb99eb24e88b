/*
 * Lifecycle observer that tracks foreground state on its InterstitialManager and stamps
 * lastHotStartTime on every start except the first. It shares foregroundState with the manager as
 * a three-way flag: null before any start, TRUE after onStart, FALSE after onStop.
 */
package interstitial;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.ErrorLogger;

public final class HotStartObserver implements DefaultLifecycleObserver {
    public final InterstitialManager owner;

    public HotStartObserver(InterstitialManager interstitialManager) {
        this.owner = interstitialManager;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        InterstitialManager interstitialManager = this.owner;
        // The old value is read before it is overwritten. Once TRUE is written, the value would
        // never look null, and even the first start would count as hot.
        Boolean isForeground = interstitialManager.foregroundState;
        interstitialManager.foregroundState = Boolean.TRUE;
        // A start after an earlier start or stop counts as a hot start.
        if (isForeground != null) {
            Long time = interstitialManager.lastHotStartTime = Long.valueOf(System.currentTimeMillis());
            ErrorLogger errorLogger = ErrorLogger.logger;
            String message = interstitialManager.logTag + " lastHotStartTime = " + time;
            errorLogger.log(message);
        }
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        // lastHotStartTime is left as it is; the next onStart sees FALSE rather than null and
        // records a hot start.
        this.owner.foregroundState = Boolean.FALSE;
    }
}
