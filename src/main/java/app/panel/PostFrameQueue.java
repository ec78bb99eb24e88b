/*
 * All state is static and used from the thread that postOnFrame asserts to be the main thread.
 * Each call appends a runnable and schedules the shared flush callback for the next animation
 * frame; the flush posts every collected runnable to the static handler in insertion order, then
 * empties the list.
 */
package app.panel;

import android.os.Handler;
import android.view.Choreographer;

import compose.overscroll.Tracker;

import java.util.ArrayList;

// Collects runnables and hands them to the handler on the next animation frame.
public final class PostFrameQueue {

    public static final Choreographer choreographer = Choreographer.getInstance();

    public static final Handler handler = new Handler();

    public static final ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    public static final FlushRunnable flushRunnable = new FlushRunnable();

    public static void postOnFrame(Runnable runnable) {
        Tracker.assertMainThread();
        pendingRunnables.add(runnable);
        choreographer.postCallback(Choreographer.CALLBACK_ANIMATION, flushRunnable, null);
    }

    private static final class FlushRunnable implements Runnable {

        @Override
        public void run() {
            // The size is read once and the list is cleared after posting, so each runnable is
            // posted only once.
            int count = pendingRunnables.size();
            for (int i = 0; i < count; i++) {
                handler.post(pendingRunnables.get(i));
            }
            pendingRunnables.clear();
        }
    }
}
