/*
 * Suspend lambda that writes every entry of the repository's preferences as "key : value" lines
 * and completes with that string without suspending. create takes a value and a completion and
 * binds a fresh copy to the completion. invoke casts its first argument to TaskScope, builds such
 * a copy and runs it at once.
 */
package toto;

import concurrency.TaskScope;

import continuations.SuspendCallback;

import coroutines.SuspendDebugInfo;
import coroutines.SuspendLambdaBase;

import app.func.TwoArgFunction;

import java.util.Map;

import lang.UnitValue;
import lang.ErrorReporter;

@SuspendDebugInfo(c = "com.telriro.premiumhelper.configuration.toto.TotoConfigRepository$allPreferencesToString$2", f = "TotoConfigRepository.kt", l = {}, m = "invokeSuspend")
public final class AllPreferencesToStringAction extends SuspendLambdaBase implements TwoArgFunction {
    public final TotoConfigRepository repository;

    public AllPreferencesToStringAction(TotoConfigRepository totoConfigRepository, SuspendCallback<? super AllPreferencesToStringAction> completion) {
        super(2, (SuspendCallback) completion);
        this.repository = totoConfigRepository;
    }

    @Override
    public final SuspendCallback<UnitValue> create(Object value, SuspendCallback<?> completion) {
        return (SuspendCallback) new AllPreferencesToStringAction(this.repository, (SuspendCallback) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SuspendCallback callback = (SuspendCallback) completion;
        return ((AllPreferencesToStringAction) (Object) create((TaskScope) scope, (SuspendCallback) callback)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        suspension.SuspendState suspended = suspension.SuspendState.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure, before any preference is read.
        ErrorReporter.throwOnFailure(result);
        StringBuilder builder = new StringBuilder();
        TotoConfigRepository totoConfigRepository = this.repository;
        // getAll is read once; lines follow that map's iteration order, and an empty map yields an
        // empty string.
        for (Map.Entry<String, ?> entry : totoConfigRepository.preferences.getAll().entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            // String concatenation prints a null value as "null"; e.g. key "theme" with value 2
            // adds "theme : 2" and a newline.
            builder.append(key + " : " + value);
            builder.append('\n');
        }
        String text = builder.toString();
        return text;
    }
}
