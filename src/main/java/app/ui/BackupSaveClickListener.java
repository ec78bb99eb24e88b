/*
 * Asks the user for a backup file name in a text-field dialog and hands that name to
 * BackupDialogListener when Save is pressed. Where needed, it first checks that external storage
 * write access is granted. The same InputMethodManager is shared by ShowKeyboardTask, which is
 * posted once the dialog is shown, and by SoftInputDismissListener, which toggles the soft
 * keyboard when the dialog closes.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.welvelia.micontrolcenter.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.permissions.PermissionUtils;

public final class BackupSaveClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public BackupSaveClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // On API 30 and above (above Q) the write permission is not checked. Below that, the
        // dialog only opens when WRITE_EXTERNAL_STORAGE is granted; otherwise a permission request
        // with code 69 is made instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || PermissionUtils.isGranted(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            LayoutInflater inflater = LayoutInflater.from(this.activity);

            View dialogView = inflater.inflate(R.layout.pref_dialog_edit_text, null, false);
            // The layout must contain a TextInputLayout with id android.R.id.content and an edit
            // field with id android.R.id.edit. BackupDialogListener reads the file name from this
            // TextInputLayout.
            TextInputLayout textInputLayout = dialogView.findViewById(android.R.id.content);
            textInputLayout.setHint(this.activity.getString(R.string.choose_file_name));
            dialogView.findViewById(android.R.id.edit).requestFocus();
            String string = this.activity.getResources().getString(R.string.title_backup_restore);
            int spaceIndex = string.indexOf(" ");
            // The title is the first word of the backup/restore string, so "Backup & restore"
            // gives "Backup". When there is no space, or the string starts with one, the first two
            // characters are used instead.
            String title = string.substring(0, spaceIndex > 0 ? spaceIndex : 2);
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this.activity);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setPositiveButton(R.string.save, new BackupDialogListener(textInputLayout, this.activity));
            alertDialogBuilder.setOnDismissListener(new SoftInputDismissListener(inputMethodManager));
            alertDialogBuilder.show();
            // Posting to the view delays the keyboard task until after show() has put the dialog
            // on screen.
            dialogView.post(new ShowKeyboardTask(inputMethodManager));
            return;
        }
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 69);
    }
}
