/*
 * Runs work on a given Looper's thread through a Handler. execute posts plain runnables.
 * ScheduledRunnable wraps a RepeatingTask for messages that MessageCallback handles, and running a
 * ScheduledRunnable removes pending entries tied to it.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that posts runnables to a Handler.
 */
public final class PostingExecutor implements Executor {
    public final Handler handler;

    public PostingExecutor(Looper looper) {
        // Posted runnables run directly and skip this callback; only plain messages with what 0
        // and a ScheduledRunnable payload reach it.
        this.handler = new Handler(looper, new MessageCallback());
    }

    @Override
    public final void execute(Runnable runnable) {
        handler.post(runnable);
    }

    public final class ScheduledRunnable implements Runnable {
        public final ExecutorAdapter.RepeatingTask callback;

        public ScheduledRunnable(ExecutorAdapter.RepeatingTask callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            // Removes every queued callback and message whose token is this instance. It does not
            // run the task.
            PostingExecutor.this.handler.removeCallbacksAndMessages(this);
        }
    }
}
