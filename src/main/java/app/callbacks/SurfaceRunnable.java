/*
 * Runnable that passes a captured surface and timestamp to cj3.a when run. The surface is stored
 * as an Object, though the constructor only accepts a Surface.
 */
package app.callbacks;

import android.view.Surface;

import yads.cj3;

public final class SurfaceRunnable implements Runnable {
    public final cj3 target;
    public final Object surface;
    public final long timestamp;

    public SurfaceRunnable(cj3 target, Surface surface, long timestamp) {
        this.target = target;
        this.surface = surface;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        target.a(surface, timestamp);
    }
}
