/*
 * Dialog button handler that cancels its own dialog, whichever button index fires.
 */
package app.prefs;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
