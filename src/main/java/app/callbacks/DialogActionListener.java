/*
 * Dialog button listener that forwards the stored action, the dialog and the pressed button index
 * to o90.a.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.func.ZeroArgFunction;

import yads.n90;
import yads.o90;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final ZeroArgFunction action;

    /**
     * Takes an n90 but stores it as a ZeroArgFunction, so n90 must be assignable to it.
     */
    public DialogActionListener(n90 action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        o90.a(action, dialog, which);
    }
}
