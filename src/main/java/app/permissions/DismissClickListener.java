/*
 * A dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.permissions;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
