/*
 * Dialog button listener that passes the dialog and the pressed button index to o90.a.
 */
package app.callbacks;

import android.content.DialogInterface;

import yads.o90;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        o90.a(dialog, which);
    }
}
