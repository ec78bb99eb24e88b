/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.welvelia.shades.widgets;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
