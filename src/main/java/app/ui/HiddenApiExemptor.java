package app.ui;

import android.os.Build;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

public final class HiddenApiExemptor {
    /**
     * Exempts every class ("L" prefix) from the hidden API checks, so the service can reach
     * IStatusBarService, WindowManagerGlobal and friends. Where the bypass cannot work, the
     * callers' fallbacks (global actions, close-dialogs broadcast) are used instead.
     */
    public static void unlockHiddenApis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                HiddenApiBypass.addHiddenApiExemptions("L");
            } catch (Throwable ignored) {
            }
        }
    }
}
