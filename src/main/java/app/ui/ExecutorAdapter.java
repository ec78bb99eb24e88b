/*
 * Exposes a PostingExecutor as a java.util.concurrent.Executor by handing each execute call
 * straight to it. RepeatingTask wraps a ForwardingRunnable and, after every run, posts a new
 * wrapper of itself 100 ms later to the executor's handler for as long as its scheduled field is
 * non-null. Setting that field to null under lock ends the chain once the current run finishes.
 */
package app.ui;

import android.os.Handler;

import com.welvelia.shades.media.ForwardingRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ExecutorAdapter implements Executor {
    public final PostingExecutor delegate;

    public ExecutorAdapter(PostingExecutor delegate) {
        this.delegate = delegate;
    }

    public final class RepeatingTask implements Runnable {
        /**
         * Guards scheduled, which is read and replaced during rescheduling.
         */
        public final Object lock;
        public final ForwardingRunnable task;
        /**
         * Non-null means another run is wanted; the task itself never clears it and only replaces
         * it with the wrapper it has just posted.
         */
        public PostingExecutor.ScheduledRunnable scheduled;

        public RepeatingTask(ForwardingRunnable task) {
            lock = new Object();
            this.task = task;
        }

        @Override
        public final void run() {
            // The task runs outside the lock, and rescheduling happens only after it returns, so
            // runs never overlap and the gap between them is 100 ms plus the run time.
            task.run();
            synchronized (lock) {
                // While still scheduled, post the next run after 100 ms
                if (scheduled != null) {
                    PostingExecutor executor = ExecutorAdapter.this.delegate;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    PostingExecutor.ScheduledRunnable r = executor.new ScheduledRunnable(this);
                    Handler executorHandler = executor.handler;
                    // The wrapper goes out as the obj of a message with what 0, delayed by 100 ms
                    // through TimeUnit.
                    executorHandler.sendMessageDelayed(executorHandler.obtainMessage(0, r), unit.toMillis(100L));
                    scheduled = r;
                }
            }
        }
    }

    @Override
    public final void execute(java.lang.Runnable runnable) {
        delegate.execute(runnable);
    }
}
