/*
 * Long-press handler for the restore list. It deletes the pressed backup file, removes it from
 * both parallel lists and refreshes the adapter. Once no backup is left, it closes the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

/**
 * Long press on a backup in the restore list deletes that file; files and names are parallel.
 */
public final class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final List<File> files;
    public final List<String> names;
    public final AlertDialog dialog;

    public DeleteItemLongClickListener(List<File> files, List<String> names, AlertDialog dialog) {
        this.files = files;
        this.names = names;
        this.dialog = dialog;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The lists change only when the file was really deleted, so after a failed delete the
        // entry stays shown and both lists stay aligned.
        if (files.get(position).delete()) {
            files.remove(position);
            names.remove(position);
            ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
        }
        if (files.isEmpty()) {
            dialog.dismiss();
        }
        // Returning true consumes the long press, so the item's normal click does not also fire.
        return true;
    }
}
