/*
 * Implements four unrelated callback interfaces over one target object. Each method casts target
 * to the type it needs, so an instance can serve only the interface that matches what it was built
 * with.
 */
package app.callbacks;

import app.color.DoubleTransform;
import app.color.RgbColorSpace;
import app.config.ActivationStep;
import app.config.RemoteSettings;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.Ranges;

import yads.k22;
import yads.l12;
import yads.me2;
import yads.mf1;
import yads.ny1;
import yads.ts1;
import yads.wn0;

public final class DelegatingHandler implements k22, mf1, DoubleTransform, SuccessContinuation {
    public final Object target;

    public DelegatingHandler(Object target) {
        this.target = target;
    }

    @Override
    public boolean a(l12 step) {
        return ny1.e((ny1) target, step);
    }

    /**
     * Runs the value through the color space's transfer, then clamps it into [min, max], so
     * transfer output outside the range is pinned to the nearer bound.
     */
    @Override
    public double scaleValue(double value) {
        RgbColorSpace space = (RgbColorSpace) target;
        return Ranges.clamp(space.transfer.scaleValue(value), space.min, space.max);
    }

    @Override
    public void invoke(Object event) {
        wn0.a((ts1) target, (me2) event);
    }

    /**
     * Ignores the incoming result and starts loading both caches. It waits until both tasks
     * finish, whether or not they succeed, then runs ActivationStep on the owner's executor with
     * both tasks so that step can inspect each outcome.
     */
    @Override
    public Task then(Object result) {
        RemoteSettings owner = (RemoteSettings) target;
        Task metadataTask = owner.primaryCache.load();
        Task transpositionsTask = owner.secondaryCache.load();
        return Tasks.whenAllComplete(metadataTask, transpositionsTask)
                .continueWithTask(owner.executor, new ActivationStep(owner, metadataTask, transpositionsTask));
    }
}
