package app.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener that simply cancels the associated dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface dialog;

    public CancelClickListener(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.cancel();
    }
}
