/*
 * Dialog button listener that calls TipsLayout.requestPermissions with the stored layout,
 * whichever button was pressed.
 */
package com.welvelia.shades.widgets;

import android.content.DialogInterface;

public final class TipsDismissClickListener
        implements DialogInterface.OnClickListener {

    public final TipsLayout tipsLayout;

    public TipsDismissClickListener(TipsLayout tipsLayout) {
        this.tipsLayout = tipsLayout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TipsLayout.requestPermissions(tipsLayout);
    }
}
