package app.ui.rate;

import android.view.View;

import flow.MutableStateFlow;

import app.main.MainActivity2;
import app.ui.ProUtils;
import com.welvelia.shades.widgets.RipplePulseLayout;

/**
 * kind 0 expects a RateDialogFragment. Any other kind expects a MainActivity2 and always ends by
 * opening the premium section.
 */
public final class StateOrGiftClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public StateOrGiftClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // With five stars selected, the feedback button is hidden and the rate button is
                // shown and enabled.
                MutableStateFlow mutableStateFlow = ((RateDialogFragment) this.target).getViewModel().state;
                Object value;
                // Retry until the new state wins the compare-and-set.
                while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                        UiState.copy((UiState) value, true, true, true, true, false, true, true))) {}
                return;
            default:
                MainActivity2 mainActivity2 = (MainActivity2) this.target;
                // Only while the gift is visible: stop a running pulse and record seenGiftsSection
                // before leaving.
                if (mainActivity2.giftVisible) {
                    RipplePulseLayout ripplePulseLayout = mainActivity2.giftLayout;
                    if (ripplePulseLayout.pulsing) {
                        ripplePulseLayout.pulseAnimator.end();
                        // 8 is View.GONE.
                        ripplePulseLayout.pulseView.setVisibility(8);
                        ripplePulseLayout.pulsing = false;
                    }
                    mainActivity2.checkPermissionState.edit().putBoolean("seenGiftsSection", true).apply();
                }
                ProUtils.openPremiumSection(mainActivity2, "gift");
                return;
        }
    }
}
