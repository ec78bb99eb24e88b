/*
 * Continuation for the suspending call resumed through PremiumHelper.c: it keeps the helper, the
 * value passed on resumption, and the label that selects where the call continues.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {313, 325, 334, 345}, m = "initialize")
public final class InitializeContinuation extends ContinuationImpl {
    public final PremiumHelper premiumHelper;
    public Object result;
    public int label;

    public InitializeContinuation(PremiumHelper premiumHelper, ContinuationImpl completion) {
        super(completion);
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // With the top bit set, the callee treats this object as its own continuation and reuses
        // it instead of creating another.
        label |= 0x80000000;
        return PremiumHelper.c(premiumHelper, this);
    }
}
