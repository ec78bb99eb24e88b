/*
 * Three-argument suspend lambda that reduces two booleans to one status. invoke makes a fresh
 * instance per call, stores only the first argument and runs the instance at once, so the second
 * boolean never changes the result.
 */
package app.premium2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper$observePurchaseStatus$1", f = "PremiumHelper.kt", l = {}, m = "invokeSuspend")
public final class PurchaseStatusSuspendLambda extends SuspendLambda implements Function3 {
    public boolean purchased;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        boolean purchased = (Boolean) obj;
        boolean hasActive = (Boolean) obj2;
        Continuation completion = (Continuation) obj3;
        PurchaseStatusSuspendLambda suspendLambda = new PurchaseStatusSuspendLambda(3, completion);
        suspendLambda.purchased = purchased;
        return suspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean purchased = this.purchased;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // True when purchased, or else when reviewer mode is on: purchased false, with a reviewer
        // key present and the flag true, gives true. The reviewer check may also reset the flag to
        // false when no key is found.
        return purchased || ReviewerState.isReviewerModeEnabled();
    }

    public PurchaseStatusSuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }
}
