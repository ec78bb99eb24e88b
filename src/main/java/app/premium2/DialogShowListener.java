/*
 * Show listener that binds the positive button's clicks only once the dialog is visible: onShow
 * fetches the button with e(-1) and gives it a new PositiveButtonListener carrying the same
 * dialog, activity, edit text and input layout.
 */
package app.premium2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.d_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final d_2 dialog;
    public final AppCompatActivity activity;
    public final TextInputEditText editText;
    public final TextInputLayout inputLayout;

    public DialogShowListener(d_2 metricsDialog, AppCompatActivity activity, TextInputEditText editText, TextInputLayout inputLayout) {
        dialog = metricsDialog;
        this.editText = editText;
        this.activity = activity;
        this.inputLayout = inputLayout;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        d_2 dialog = this.dialog;
        // -1 is the dialog's positive button.
        Button button = dialog.e(-1);
        // Setting the listener here replaces any click handler the button already had, and it runs
        // on every show, creating a fresh listener each time.
        button.setOnClickListener(new PositiveButtonListener(dialog, activity, editText, inputLayout));
    }
}
