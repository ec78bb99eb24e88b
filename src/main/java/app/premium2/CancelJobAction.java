/*
 * Ignores the Throwable it receives, even null, and always calls e(null) on the stored job, then
 * returns Unit.
 */
package app.premium2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xq.r_2;

public final class CancelJobAction implements Function1 {
    public final r_2 job;

    public CancelJobAction(r_2 job) {
        this.job = job;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        job.e(null);
        return Unit.INSTANCE;
    }
}
