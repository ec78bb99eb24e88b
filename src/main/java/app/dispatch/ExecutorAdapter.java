/*
 * Lets a TaskPoster serve as a standard Executor by posting each submitted runnable to it
 * unchanged.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import util.TaskPoster;

public final class ExecutorAdapter implements Executor {

    public final TaskPoster delegate;

    public ExecutorAdapter(TaskPoster delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.delegate.post(runnable);
    }
}
