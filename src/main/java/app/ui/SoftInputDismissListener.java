/*
 * Dialog dismiss listener that toggles the soft keyboard when the dialog closes.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public final class SoftInputDismissListener implements DialogInterface.OnDismissListener {

    public final InputMethodManager inputMethodManager;

    public SoftInputDismissListener(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // toggleSoftInput flips the keyboard's current state, so a keyboard left open by the
        // dialog is closed.
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
