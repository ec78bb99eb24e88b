/*
 * Static helper that calls getReason on a platform ApplicationExitInfo.
 */
package app.callbacks;

import android.app.ApplicationExitInfo;

public final class ExitReasonHelper {
    public static void logExitReason(ApplicationExitInfo info) {
        info.getReason();
    }
}
