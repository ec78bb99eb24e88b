package app.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener that simply runs a runnable on click.
 */
public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.action.run();
    }
}
