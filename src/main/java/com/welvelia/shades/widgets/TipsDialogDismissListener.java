/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.welvelia.shades.widgets;

import android.content.DialogInterface;

public final class TipsDialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
