/*
 * Continuation for the suspending init call on the EventSource: tracker and context keep values
 * the call still needs after it resumes, while result and label record the resumed value and the
 * state.
 */
package app.premium2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: Analytics.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.Analytics", f = "Analytics.kt", l = {89}, m = "init$premium_helper_5_3_2_release")
public final class AnalyticsInitContinuation extends ContinuationImpl {
    public vj.a_2 tracker;
    public Object context;
    public final EventSource analytics;
    public Object result;
    public int label;

    public AnalyticsInitContinuation(EventSource analytics, ContinuationImpl completion) {
        super(completion);
        this.analytics = analytics;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        // The null and false arguments take no part on resumption, because the method reads its
        // state from this object.
        return analytics.init$premium_helper_5_3_2_release(null, null, null, false, this);
    }
}
