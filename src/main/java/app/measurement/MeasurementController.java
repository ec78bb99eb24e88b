/*
 * Lazily created singleton that follows foreground changes. On foreground it starts TickScheduler;
 * on background it removes the tick runnable from the scheduler's handler and clears that handler.
 */
package app.measurement;

import android.os.Handler;

import app.volume.VolumeObserver;
import scheduling.TickScheduler;
import timing.Clock;
import tracking.MeasurementManager;

public final class MeasurementController implements LifecycleTracker.StateListener {

    public final Clock clock;

    public SessionRegistry sessionRegistry;

    public VolumeObserver scheduler;

    public float progress;

    public static MeasurementController instance;


    public MeasurementController(MeasurementManager measurementManager, Clock clock) {
        super();
        this.progress = 0.0f;
        this.clock = clock;
    }

    public static MeasurementController getInstance() {
        // The instance is built on the first call, with a new Clock and MeasurementManager.
        if (instance == null) {
            Clock clock = new Clock();
            MeasurementManager measurementManager = new MeasurementManager();
            instance = new MeasurementController(measurementManager, clock);
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean inForeground) {
        if (inForeground) {
            TickScheduler.INSTANCE.getClass();
            TickScheduler.start();
            return;
        }

        TickScheduler.INSTANCE.getClass();
        Handler handler = TickScheduler.handler;

        // A null handler means nothing is left to cancel. Clearing it means a later background
        // report skips the removal.
        if (handler != null) {
            handler.removeCallbacks(TickScheduler.tickRunnable);
            TickScheduler.handler = null;
        }
    }
}
