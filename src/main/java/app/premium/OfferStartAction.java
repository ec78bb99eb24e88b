/*
 * Coroutine body that starts the one-day offer countdown whenever the view model has no running
 * timer. It stores the current time as the offer start only if no start time is saved yet. It then
 * starts an OfferCountdownTimer for whatever is left of the 86400000 ms window and keeps it in
 * offerTimer. The body never suspends and returns UnitValue.INSTANCE.
 */
package app.premium;

import android.content.SharedPreferences;

import app.func.TwoArgFunction;

import coroutines.DebugMetadata;
import coroutines.SuspendLambda;

import intrinsics.CoroutineSingletons;

import lang.ErrorReporter;
import lang.UnitValue;

import scope.CoroutineScope;

@DebugMetadata(c = "com.telriro.premium.base.PremiumViewModel$handleOffersLoaded$2", f = "PremiumViewModel.kt", l = {}, m = "invokeSuspend")
public final class OfferStartAction extends SuspendLambda implements TwoArgFunction {
    public final PremiumViewModel viewModel;

    public OfferStartAction(PremiumViewModel premiumViewModel, continuations.Continuation<? super OfferStartAction> continuation) {
        super(2, (continuations.Continuation) continuation);
        this.viewModel = premiumViewModel;
    }

    @Override
    public final continuations.Continuation<UnitValue> create(Object obj, continuations.Continuation<?> continuation) {
        return (continuations.Continuation<UnitValue>) (continuations.Continuation) new OfferStartAction(this.viewModel, (continuations.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create() builds a fresh instance bound to the same view model and the given
        // continuation. invokeSuspend then runs on that new instance with UnitValue.INSTANCE as
        // its input.
        return ((OfferStartAction) (Object) create((CoroutineScope) obj, (continuations.Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorReporter.check(obj);
        PremiumViewModel premiumViewModel = this.viewModel;
        // offerTimer acts as the guard: while it is set, rerunning this body leaves the existing
        // countdown alone. For example, a start 3600000 ms ago leaves 86400000 - 3600000 =
        // 82800000 ms, shown as 23:00:00. A start more than a day old gives a negative value, and
        // CountDownTimer then finishes immediately.
        if (premiumViewModel.offerTimer == null) {
            com.telriro.premiumhelper.b_2.O.getClass();
            com.telriro.premiumhelper.a_2 preferences = com.telriro.premiumhelper.b_2.a_2.a().K.b;
            // Remember when the one-time offer was first started
            if (preferences.a.getLong("one_time_offer_start_time", 0L) == 0L) {
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = preferences.a.edit();
                editor.putLong("one_time_offer_start_time", currentTimeMillis);
                editor.apply();
            }
            // The offer runs for one day from its start time
            long remaining = com.telriro.premiumhelper.b_2.a_2.a().e.a.getLong("one_time_offer_start_time", 0L) + 86400000L
                    - System.currentTimeMillis();
            (premiumViewModel.offerTimer = new OfferCountdownTimer(remaining, premiumViewModel)).start();
        }
        return UnitValue.INSTANCE;
    }
}
