/*
 * Runs the RepeatingTask held by a ScheduledRunnable carried in a message with what 0. Any other
 * what value throws IllegalStateException.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback that processes scheduled runnable messages.
 */
public final class MessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            throw new IllegalStateException("Unrecognized message: " + message.what);
        }
        ((PostingExecutor.ScheduledRunnable) message.obj).callback.run();
        return true;
    }
}
