/*
 * Continuation for the suspending call resumed through PremiumHelper.b, holding the helper, the
 * resumed value and the state label between suspensions.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {423}, m = "initPurchases")
public final class InitPurchasesContinuation extends ContinuationImpl {
    public final PremiumHelper premiumHelper;
    public Object result;
    public int label;

    public InitPurchasesContinuation(PremiumHelper premiumHelper, ContinuationImpl continuation) {
        super(continuation);
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging the top bit lets the callee tell a resumption from a first call and reuse this
        // object.
        this.label |= 0x80000000;
        return PremiumHelper.b(premiumHelper, this);
    }
}
