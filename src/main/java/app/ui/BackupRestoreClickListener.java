/*
 * Lists the XML backups in a backup folder under the public Documents directory and shows them in
 * a dialog, once storage read access is settled. Tapping a row hands the matching file to
 * RestoreDialogListener, and a long press goes to DeleteItemLongClickListener. Both listeners get
 * the same `files` list, and the delete listener also gets `names`, so each displayed name and its
 * file share one index.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.welvelia.micontrolcenter.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.permissions.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public final class BackupRestoreClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public BackupRestoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // From API 33 (TIRAMISU) the storage permission is not checked. Below that, the list is
        // only built when READ_EXTERNAL_STORAGE is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtils.isGranted(this.activity, "android.permission.READ_EXTERNAL_STORAGE")) {
            // listFiles() returns null when the folder does not exist, so every later use is
            // null-guarded and the dialog then shows an empty list.
            File[] backupFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/MiControlCenter Backups/").listFiles();
            ArrayList names = new ArrayList(backupFiles != null ? backupFiles.length : 0);
            ArrayList files = new ArrayList(backupFiles != null ? backupFiles.length : 0);
            if (backupFiles != null) {
                for (File f : backupFiles) {
                    // Only names ending in ".xml" are kept. replace() strips every ".xml" in the
                    // name, so "home.xml" shows as "home".
                    if (f.getName().endsWith(".xml")) {
                        names.add(f.getName().replace(".xml", ""));
                        files.add(f);
                    }
                }
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, (int) R.layout.restore_item_layout, names);
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this.activity);
            alertDialogBuilder.setTitle(R.string.restore_title);

            RestoreDialogListener restoreDialogListener = new RestoreDialogListener(files, this.activity);
            alertDialogBuilder.setAdapter(arrayAdapter, restoreDialogListener);
            AlertDialog dialog = alertDialogBuilder.show();
            // The list view is taken from the dialog returned by show(), so long-press deletion
            // can update the same adapter-backed lists and dialog.
            dialog.getListView().setOnItemLongClickListener(new DeleteItemLongClickListener(files, names, dialog));
            return;
        }
        // Without the permission this only requests it with request code 69 and shows no dialog,
        // so the user has to tap again after granting.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 69);
    }
}
