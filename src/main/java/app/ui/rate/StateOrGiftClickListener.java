/*
 * If the gift section is showing, a click first stops the gift layout's pulse and records in
 * checkPermissionState that the gifts section was seen.
 */
package app.ui.rate;

import android.view.View;

import app.main.BaseMainActivity;
import app.ui.ProUtils;
import com.welvelia.shades.widgets.RipplePulseLayout;

/**
 * The main screen's gift button: the target is a BaseMainActivity and the click always ends by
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
                BaseMainActivity mainActivity2 = (BaseMainActivity) this.target;
                if (mainActivity2.giftVisible) {
                    RipplePulseLayout ripplePulseLayout = mainActivity2.giftLayout;
                    // Only a running pulse is stopped. The animator set is ended, the ripple view
                    // is hidden with GONE (8), and pulsing is cleared so later clicks skip this
                    // block.
                    if (ripplePulseLayout.pulsing) {
                        ripplePulseLayout.animatorSet.end();
                        ripplePulseLayout.rippleView.setVisibility(8);
                        ripplePulseLayout.pulsing = false;
                    }
                    // apply writes the flag asynchronously, so the premium section opens without
                    // waiting for storage.
                    mainActivity2.checkPermissionState.edit().putBoolean("seenGiftsSection", true).apply();
                }
                ProUtils.openPremiumSection(mainActivity2, "gift");
    }
}
