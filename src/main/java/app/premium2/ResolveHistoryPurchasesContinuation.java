/*
 * Continuation for the static resolveHistoryPurchases call. premiumHelper starts null and is not
 * set here, while result and label carry the resumed value and the state.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelperKt", f = "PremiumHelper.kt", l = {1035}, m = "resolveHistoryPurchases")
public final class ResolveHistoryPurchasesContinuation extends ContinuationImpl {
    public PremiumHelper premiumHelper;
    public Object result;
    public int label;

    public ResolveHistoryPurchasesContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE is the same bit as 0x80000000 and marks this object as a resumption;
        // the call then reads its state from here rather than from the null argument.
        this.label |= Integer.MIN_VALUE;
        return PremiumHelperKt.resolveHistoryPurchases(null, this);
    }
}
