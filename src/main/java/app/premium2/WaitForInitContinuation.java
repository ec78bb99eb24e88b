/*
 * Continuation for waitForInitComplete: timeout holds a long value kept across the suspension, and
 * result and label hold the resumed value and the state. Each resumption calls waitForInitComplete
 * again with this object.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {603}, m = "waitForInitComplete")
public final class WaitForInitContinuation extends ContinuationImpl {
    public long timeout;
    public final PremiumHelper premiumHelper;
    public Object result;
    public int label;

    public WaitForInitContinuation(PremiumHelper premiumHelper, ContinuationImpl continuation) {
        super(continuation);
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit tells waitForInitComplete to reuse this continuation rather than create a
        // new one.
        this.label |= 0x80000000;
        return premiumHelper.waitForInitComplete(this);
    }
}
