/*
 * Shows the network operator name from TelephonyManager. The name is read when listening is turned
 * on and on each attach while listening; nothing here follows later operator changes.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

/** Network operator name; while listening it is refreshed each time the view is attached. */
public class CarrierText extends TextView {
    public boolean listening = true;

    public CarrierText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        // Turning listening off keeps the last text shown.
        if (listening) updateCarrierText();
    }

    public final void updateCarrierText() {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        setText(telephony.getNetworkOperatorName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listening) updateCarrierText();
    }
}
