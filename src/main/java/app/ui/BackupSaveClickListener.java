package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertController;

import com.google.android.material.textfield.TextInputLayout;
import com.welvelia.micontrolcenter.R;
import pb.b_2;

public final class BackupSaveClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public BackupSaveClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Above API 29 the write permission is not checked before showing the save dialog.
        if (Build.VERSION.SDK_INT > 29 || zj.n_2.a(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            LayoutInflater inflater = LayoutInflater.from(this.activity);

            View dialogView = inflater.inflate(R.layout.pref_dialog_edit_text, null, false);
            TextInputLayout textInputLayout = dialogView.findViewById(android.R.id.content);
            textInputLayout.setHint(this.activity.getString(R.string.choose_file_name));
            dialogView.findViewById(android.R.id.edit).requestFocus();
            String string = this.activity.getResources().getString(R.string.title_backup_restore);
            // The title is the text before the first space, e.g. "Backup & Restore" gives
            // "Backup". Without a space, or with one at index 0, it is the first two characters.
            int spaceIndex = string.indexOf(" ");
            String title = string.substring(0, spaceIndex > 0 ? spaceIndex : 2);
            b_2 alertDialogBuilder = new b_2(this.activity);
            AlertController.AlertParams alertController = alertDialogBuilder.a;
            alertController.d = title;
            alertController.s = dialogView;
            alertDialogBuilder.j(R.string.save, new BackupDialogListener(textInputLayout, this.activity));
            // Closes the keyboard that ShowKeyboardTask opened, once the dialog is dismissed.
            alertController.mOnDismissListener = new SoftInputDismissListener(inputMethodManager);
            alertDialogBuilder.g();
            // Posted, so the keyboard is requested after the dialog's view is attached.
            dialogView.post(new ShowKeyboardTask(inputMethodManager));
            return;
        }
        j3.a_2.a(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 69);
    }
}
