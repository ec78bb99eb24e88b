/*
 * Makes a context-backed scope closable: close passes its context, with a null cause, to
 * JobCancellation.cancel.
 */
package app.util

import concurrency.ExecutionContext
import jobs.JobCancellation
import scopes.ContextScope

class CoroutineScopeHolder(override val coroutineContext: ExecutionContext) : AutoCloseable, ContextScope {
    override fun close() {
        JobCancellation.cancel(coroutineContext, null)
    }
}
