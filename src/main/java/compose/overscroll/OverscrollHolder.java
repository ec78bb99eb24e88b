/*
 * Keeps the effect that is currently running, paired with its job, in an atomic reference,
 * together with a mutex that callers can use to serialize work on it.
 */
package compose.overscroll;

import java.util.concurrent.atomic.AtomicReference;

import jobs.JobState;

import sync.Mutex;
import sync.MutexFactory;

public final class OverscrollHolder {
    public final AtomicReference<EffectPair> currentEffect = new AtomicReference<>(null);
    public final Mutex mutex = MutexFactory.create();

    /**
     * Immutable pair of an effect scope and the job that runs in it.
     */
    public static final class EffectPair {
        public final JobState job;
        public final EffectScope scope;

        public EffectPair(EffectScope effectScope, JobState jobState) {
            this.scope = effectScope;
            this.job = jobState;
        }
    }
}
