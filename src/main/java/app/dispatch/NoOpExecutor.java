/*
 * Executor that discards every runnable without ever running it.
 */
package app.dispatch;

import java.util.concurrent.Executor;

public final class NoOpExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
    }
}
