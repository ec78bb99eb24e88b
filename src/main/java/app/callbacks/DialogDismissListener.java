/*
 * Dialog button listener that passes the dialog and the pressed button index to o90.b.
 */
package app.callbacks;

import android.content.DialogInterface;

import yads.o90;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        o90.b(dialog, which);
    }
}
