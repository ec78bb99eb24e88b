package app.ui;

import android.view.View;

/**
 * Click listener that runs a runnable and dismisses the given dialog on click.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Runnable action;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissClickListener(Runnable action, androidx.appcompat.app.AlertDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.action.run();
        this.dialog.dismiss();
    }
}
