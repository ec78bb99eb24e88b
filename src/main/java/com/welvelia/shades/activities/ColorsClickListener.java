/*
 * Click handler that sends command 1 to MAccessibilityService, passing the context of whichever
 * view was clicked.
 */
package com.welvelia.shades.activities;

import android.view.View;

import com.welvelia.shades.MAccessibilityService;

public final class ColorsClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        MAccessibilityService.sendCommand(v.getContext(), 1);
    }
}
