/*
 * Click handler that takes the clicked view's context and sends command 2 to the accessibility
 * service through its static sendCommand.
 */
package com.welvelia.shades.activities;

import android.content.Context;
import android.view.View;

import com.welvelia.shades.MAccessibilityService;

public final class LayoutResetListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        MAccessibilityService.sendCommand(context, 2);
    }
}
