/*
 * Suspend lambda that runs one attempt of a retried action. It calls action.invoke with the stored
 * argument and completes with UnitValue without suspending. create clones it against a new
 * completion, and invoke builds such a clone and runs it at once.
 */
package retry;

import actions.ArgumentAction;

import args.ActionArgument;

import continuations.SuspendCallback;

import coroutines.SuspendDebugInfo;
import coroutines.SuspendLambdaBase;

import app.func.OneArgFunction;

import lang.UnitValue;
import lang.ErrorReporter;

@SuspendDebugInfo(c = "com.telriro.premiumhelper.util.retry.RetryUtilsKt$performWithRetry$6", f = "RetryUtils.kt", l = {}, m = "invokeSuspend")
public final class PerformWithRetryAction extends SuspendLambdaBase implements OneArgFunction {
    public final ArgumentAction action;
    public final ActionArgument argument;

    public PerformWithRetryAction(ArgumentAction argumentAction, ActionArgument actionArgument, SuspendCallback completion) {
        super(1, completion);
        this.action = argumentAction;
        this.argument = actionArgument;
    }

    @Override
    public final SuspendCallback<UnitValue> create(SuspendCallback<?> completion) {
        // Only action and argument are carried over, so each clone starts with fresh coroutine
        // state.
        return (SuspendCallback) new PerformWithRetryAction(this.action, this.argument, (SuspendCallback) completion);
    }

    @Override
    public final Object invoke(Object completion) {
        SuspendCallback callback = (SuspendCallback) completion;
        return ((PerformWithRetryAction) (Object) create(callback)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        suspension.SuspendState suspended = suspension.SuspendState.COROUTINE_SUSPENDED;
        // Rethrows when resumed with a failure, before the action runs.
        ErrorReporter.throwOnFailure(result);
        // Nothing here catches exceptions from the action; they propagate to whoever invoked this
        // lambda.
        this.action.invoke(this.argument);
        return UnitValue.INSTANCE;
    }
}
