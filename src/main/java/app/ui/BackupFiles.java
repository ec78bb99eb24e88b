package app.ui;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the images picked for the settings (wallpaper, profile picture).
 */
public final class BackupFiles {

    public static File getBackupImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
