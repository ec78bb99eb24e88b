package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialogs, built on the AppCompat builder with the context's dialog theme. */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
