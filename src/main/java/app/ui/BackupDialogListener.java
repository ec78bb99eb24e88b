/*
 * Serialises the default shared preferences into a Properties map and stores it as XML under the
 * public Documents folder, then reports success or failure with a toast. RestoreDialogListener
 * reads the same format back.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.welvelia.micontrolcenter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import app.toast.ToastBuilder;

/**
 * Save button of the backup dialog: writes every setting to "NAME.xml" in the backups folder,
 * each value as "Type:value" (a string set as "Set:" and its items one per line).
 */
public final class BackupDialogListener implements DialogInterface.OnClickListener {
    public static final String BACKUP_DIR = "/MiControlCenter Backups/";
    public final TextInputLayout textInputLayout;
    public final Activity activity;

    public BackupDialogListener(TextInputLayout textInputLayout, Activity activity) {
        this.textInputLayout = textInputLayout;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Properties properties = new Properties();
        // Properties holds only strings, so each value keeps its type name in front of it: the int
        // 5 becomes "Integer:5" and the string "dark" becomes "String:dark".
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(activity).getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                // A set {a, b} becomes "Set:" followed by a and b on separate lines, and an empty
                // set becomes "Set:".
                properties.setProperty(entry.getKey(), "Set:" + TextUtils.join("\n", (Set<?>) value));
            } else if (value != null) {
                // Null values are skipped, so such keys are absent from the backup.
                properties.setProperty(entry.getKey(), value.getClass().getSimpleName() + ":" + value);
            }
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + BACKUP_DIR);
        // Creates the backups folder on first use; later calls find it already there.
        dir.mkdirs();
        // The typed name plus .xml is the file name, so saving under an existing name overwrites
        // that backup.
        try (OutputStream out = new FileOutputStream(new File(dir, textInputLayout.getEditText().getText() + ".xml"))) {
            properties.storeToXML(out, null);
            ToastBuilder.makeText(activity, activity.getText(R.string.quick_settings_done), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ToastBuilder.makeText(activity, activity.getText(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
