package timing;

import android.util.ArrayMap;
import android.view.Choreographer;

import java.util.ArrayList;

/**
 * Calls the frame callbacks of one thread on each display frame (frame time in milliseconds), for
 * as long as any is registered. A callback leaves by nulling its slot and setting listDirty.
 */
public final class FrameCallbackDispatcher {
    public static final ThreadLocal<FrameCallbackDispatcher> threadInstance = new ThreadLocal<>();
    public final ArrayList<FrameCallback> callbacks = new ArrayList<>();
    public final ArrayMap<FrameCallback, Long> delayedCallbacks = new ArrayMap<>();
    public final Choreographer choreographer = Choreographer.getInstance();
    public FrameRequester frameRequester;
    public boolean listDirty;

    public interface FrameCallback {
        /** True once the callback has left the list. */
        boolean doAnimationFrame(long frameTime);
    }

    /** Asks the choreographer for frames and dispatches them to the thread's callbacks. */
    public static final class FrameRequester {
        public final Choreographer choreographer;
        public final Choreographer.FrameCallback callback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                FrameCallbackDispatcher dispatcher = threadInstance.get();
                for (int i = 0; i < dispatcher.callbacks.size(); i++) {
                    FrameCallback callback = dispatcher.callbacks.get(i);
                    if (callback != null) callback.doAnimationFrame(frameTimeNanos / 1000000);
                }
                if (dispatcher.listDirty) {
                    dispatcher.callbacks.removeIf(callback -> callback == null);
                    dispatcher.listDirty = false;
                }
                if (!dispatcher.callbacks.isEmpty()) choreographer.postFrameCallback(this);
            }
        };

        public FrameRequester(Choreographer choreographer) {
            this.choreographer = choreographer;
        }
    }
}
