/*
 * One-argument coroutine body that asks the view model's repository to load data for the view
 * model's target and config. Whatever load() returns becomes the body's result. If that value is
 * COROUTINE_SUSPENDED, it passes straight through and the caller treats the body as suspended.
 * invoke() first creates a fresh instance bound to the same view model and the given continuation,
 * then runs the body on that instance.
 */
package app.premium;

import app.func.OneArgFunction;

import coroutines.DebugMetadata;
import coroutines.SuspendLambda;

import intrinsics.CoroutineSingletons;

import lang.ErrorReporter;
import lang.UnitValue;

@DebugMetadata(c = "com.telriro.premium.base.PremiumViewModel$1", f = "PremiumViewModel.kt", l = {}, m = "invokeSuspend")
public final class ViewModelInitAction extends SuspendLambda implements OneArgFunction {
    public final PremiumViewModel viewModel;

    public ViewModelInitAction(PremiumViewModel premiumViewModel, continuations.Continuation<? super ViewModelInitAction> continuation) {
        super(1, (continuations.Continuation) continuation);
        this.viewModel = premiumViewModel;
    }

    @Override
    public final continuations.Continuation<UnitValue> create(continuations.Continuation<?> continuation) {
        return (continuations.Continuation<UnitValue>) (continuations.Continuation) new ViewModelInitAction(this.viewModel, (continuations.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ViewModelInitAction) (Object) create((continuations.Continuation) obj)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorReporter.check(obj);
        // getTarget() and config are read when the body runs, not when the action is built, so
        // changes made in between are used.
        return this.viewModel.repository.load(this.viewModel.getTarget(), this.viewModel.config);
    }
}
