/*
 * Suspend lambda that sets this process's WebView data directory suffix to the process name.
 * create copies it for a new completion and invoke runs that copy at once, so it completes without
 * suspending and returns Unit.
 */
package app.premium2;

import android.app.Application;
import android.webkit.WebView;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: PremiumHelper.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.PremiumHelper$initialize$3", f = "PremiumHelper.kt", l = {}, m = "invokeSuspend")
public final class WebViewSuffixSuspendLambda extends SuspendLambda implements Function2 {
    public final PremiumHelper premiumHelper;

    public WebViewSuffixSuspendLambda(PremiumHelper premiumHelper, Continuation<? super WebViewSuffixSuspendLambda> completion) {
        super(2, (Continuation) completion);
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new WebViewSuffixSuspendLambda(premiumHelper, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WebViewSuffixSuspendLambda) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        PremiumHelper.a_2 companion = PremiumHelper.O;
        premiumHelper.getClass();
        // Android throws IllegalStateException if the suffix is set after a WebView was already
        // created in the process, and Application.getProcessName needs API 28 or later. Any
        // exception goes to kd.e_2.a().b and gt.a_2.a.c instead of failing the coroutine.
        try {
            // Gives this process its own WebView data directory.
            WebView.setDataDirectorySuffix(Application.getProcessName());
        } catch (Exception e) {
            kd.e_2.a().b(e);
            gt.a_2.a.c(e);
        }
        return Unit.INSTANCE;
    }
}
