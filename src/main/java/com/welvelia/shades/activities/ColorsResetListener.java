/*
 * Click handler that asks the accessibility service, through its static sendCommand, to run
 * command 1.
 */
package com.welvelia.shades.activities;

import android.view.View;

import com.welvelia.shades.MAccessibilityService;

public final class ColorsResetListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MAccessibilityService.sendCommand(view.getContext(), 1);
    }
}
