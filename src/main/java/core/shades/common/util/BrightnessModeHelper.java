/*
 * Wraps Settings.System.canWrite: true when the app may modify system settings.
 */
package core.shades.common.util;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessModeHelper {
    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }
}
