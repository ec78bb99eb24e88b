/*
 * Counts the remaining offer time down in one-second ticks. Each tick formats the time left as
 * hours:minutes:seconds and offers it to the view model's timerState. At zero it clears the view
 * model's offerTimer and calls OfferFlow.update on the view model's flow.
 */
package app.premium;

import android.os.CountDownTimer;

import checkout.OfferFlow;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import state.MutableStateFlow;

public final class OfferCountdownTimer extends CountDownTimer {
    public final PremiumViewModel viewModel;

    public OfferCountdownTimer(long j, PremiumViewModel premiumViewModel) {
        super(j, 1000L);
        this.viewModel = premiumViewModel;
    }

    @Override
    public void onTick(long j) {
        TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        // Hours wrap at 24. For example, 90061000 ms (25 h, 1 min, 1 s) displays as 01:01:01.
        Object valueOf = Long.valueOf(milliseconds.toHours(j) % 24);
        Object valueOf2 = Long.valueOf(milliseconds.toMinutes(j) % 60);
        Object valueOf3 = Long.valueOf(milliseconds.toSeconds(j) % 60);
        Object[] objArr = {valueOf, valueOf2, valueOf3};
        String format = String.format(Locale.getDefault(), "%02d:%02d:%02d", Arrays.copyOf(objArr, objArr.length));
        MutableStateFlow mutableStateFlow = this.viewModel.timerState;
        mutableStateFlow.getClass();
        mutableStateFlow.compareAndSet(null, format);
    }

    @Override
    public void onFinish() {
        this.viewModel.offerTimer = null;
        OfferFlow.update(this.viewModel.flow, false, 2);
    }
}
