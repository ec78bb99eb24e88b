/*
 * Dialog button listener that passes any click to TipsLayout.requestPermissions for the held
 * layout, ignoring which button was pressed.
 */
package com.welvelia.shades.widgets;

import android.content.DialogInterface;

public final class TipsDialogConfirmListener implements DialogInterface.OnClickListener {
    public final TipsLayout layout;

    public TipsDialogConfirmListener(TipsLayout layout) {
        this.layout = layout;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TipsLayout.requestPermissions(layout);
    }
}
