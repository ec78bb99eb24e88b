/*
 * Dialog button handler that only cancels the dialog, so any cancel listener set on it runs.
 */
package app.main;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
