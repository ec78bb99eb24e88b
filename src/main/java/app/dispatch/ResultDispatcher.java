package app.dispatch;

import android.os.Handler;

import media.MediaResult;
import playback.PlaybackComponent;

public final class ResultDispatcher {
    public final Handler handler;
    public final PlaybackComponent.Listener listener;

    public ResultDispatcher(Handler handler, PlaybackComponent.Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void dispatchResult(MediaResult result) {
        Handler handler = this.handler;
        // Without a handler the result is dropped silently. With one, delivery happens later on
        // that handler's thread.
        if (handler != null) {
            handler.post(new DispatchTask(0, this, result));
        }
    }
}
