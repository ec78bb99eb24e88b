/*
 * Restores settings from a chosen backup. The XML file is loaded into Properties and the default
 * preferences are cleared. Each "Type:value" entry is then written back with the matching typed
 * put, and all of it is committed in one apply.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welvelia.micontrolcenter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import app.toast.ToastBuilder;

/**
 * Backup list item: replaces the settings with the chosen file's (see BackupDialogListener).
 */
public final class RestoreDialogListener implements DialogInterface.OnClickListener {
    public final List<File> files;
    public final Activity activity;

    public RestoreDialogListener(List<File> files, Activity activity) {
        this.files = files;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Properties properties = new Properties();
        // which is the tapped item's position, used as an index into files.
        try (InputStream in = new FileInputStream(files.get(which))) {
            properties.loadFromXML(in);
        } catch (Exception e) {
            ToastBuilder.makeText(activity, activity.getText(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            // Returning before the editor is made leaves the current settings untouched when the
            // file cannot be read.
            return;
        }
        // Because the clear is part of the same edit, keys absent from the backup are removed when
        // it is applied.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit().clear();
        for (String key : properties.stringPropertyNames()) {
            // Splits only at the first colon, so "String:a:b" restores the string "a:b".
            String[] typed = properties.getProperty(key).split(":", 2);
            switch (typed[0]) {
                case "Integer": editor.putInt(key, Integer.parseInt(typed[1])); break;
                case "Long": editor.putLong(key, Long.parseLong(typed[1])); break;
                case "Float": editor.putFloat(key, Float.parseFloat(typed[1])); break;
                case "Boolean": editor.putBoolean(key, Boolean.parseBoolean(typed[1])); break;
                // An empty "Set:" restores an empty set; otherwise the items are split back on
                // newlines.
                case "Set": editor.putStringSet(key, typed[1].isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(typed[1].split("\n")))); break;
                // "String" and any unlisted type name are stored as strings.
                default: editor.putString(key, typed[1]);
            }
        }
        // apply writes asynchronously, so the done toast shows without waiting for the write to
        // finish.
        editor.apply();
        ToastBuilder.makeText(activity, activity.getText(R.string.quick_settings_done), Toast.LENGTH_SHORT).show();
    }
}
