/*
 * Suspend lambda that turns every entry of the map from preferences.a.getAll() into one "key :
 * value" line. create copies the lambda for a new completion, and invoke builds that copy and runs
 * it at once, so the text comes back without suspending.
 */
package app.premium2;

import com.telriro.premiumhelper.Preferences;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: Preferences.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.Preferences$allPreferencesToString$2", f = "Preferences.kt", l = {}, m = "invokeSuspend")
public final class AllPreferencesSuspendLambda extends SuspendLambda implements Function2 {
    public final Preferences preferences;

    public AllPreferencesSuspendLambda(Preferences preferences, Continuation<? super AllPreferencesSuspendLambda> completion) {
        super(2, (Continuation) completion);
        this.preferences = preferences;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new AllPreferencesSuspendLambda(preferences, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((AllPreferencesSuspendLambda) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the lambda was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : preferences.a.getAll().entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Each entry gives one line: key "count" with value 3 yields "count : 3" and a
            // newline. A null value prints as "null", lines follow the map's iteration order, and
            // an empty map yields an empty string.
            sb.append(key + " : " + value);
            sb.append('\n');
        }
        String text = sb.toString();
        return text;
    }
}
