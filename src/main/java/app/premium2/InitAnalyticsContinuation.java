/*
 * Continuation for the suspending call resumed through PremiumHelper.a. timestamp and the two
 * strings keep values that call needs after its suspension points, while result and label hold the
 * resumed value and the current state.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {451, 456, 470}, m = "initAnalytics")
public final class InitAnalyticsContinuation extends ContinuationImpl {
    public long timestamp;
    public String firstString;
    public String secondString;
    public final PremiumHelper premiumHelper;
    public Object result;
    public int label;

    public InitAnalyticsContinuation(PremiumHelper premiumHelper, ContinuationImpl continuation) {
        super(continuation);
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks this object as a resumption, and the callee clears it before reading
        // the state.
        this.label |= 0x80000000;
        return PremiumHelper.a(premiumHelper, this);
    }
}
