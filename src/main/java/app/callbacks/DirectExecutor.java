/*
 * Executor that hands each submitted command straight to ot1.a.
 */
package app.callbacks;

import java.util.concurrent.Executor;

import yads.ot1;

public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        ot1.a(command);
    }
}
