/*
 * Hands a VideoSize result to a Handler's thread as a DispatchTask of kind 0, keeping the listener
 * for that task to use.
 */
package app.dispatch;

import android.os.Handler;

import app.media.VideoSize;
import app.playback.PlaybackEngine;

public final class ResultDispatcher {
    public final Handler handler;
    public final PlaybackEngine.Listener listener;

    public ResultDispatcher(Handler handler, PlaybackEngine.Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void dispatchResult(VideoSize result) {
        Handler handler = this.handler;
        // With no handler, the result is dropped rather than delivered on the calling thread.
        if (handler != null) {
            handler.post(new DispatchTask(0, this, result));
        }
    }
}
