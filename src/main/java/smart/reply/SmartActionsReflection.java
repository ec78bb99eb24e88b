/*
 * Looks up reflective handles once, at class load: getSmartActions and getSmartReplies on
 * notification rankings, and isContextual on notification actions.
 */
package smart.reply;

import android.app.Notification;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import java.lang.reflect.Method;

public final class SmartActionsReflection {
    public static final boolean smartActionsAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final Method getSmartActionsMethod;
    public static final Method getSmartRepliesMethod;
    public static final Method isContextualMethod;

    static {
        Method m1 = null;
        Method m2 = null;
        Method m3 = null;
        // Below API 29 no lookup runs and all three stay null. A failed lookup is swallowed;
        // handles found before it stay set and later ones stay null, so each must be null-checked
        // on its own.
        if (smartActionsAvailable) {
            try {
                Class<NotificationListenerService.Ranking> cls_ranking = NotificationListenerService.Ranking.class;
                m1 = cls_ranking.getMethod("getSmartActions");

                m3 = cls_ranking.getMethod("getSmartReplies");

                // m2 holds isContextual, even though it is assigned after m3.
                Class cls = Notification.Action.class;
                m2 = cls.getMethod("isContextual");
            } catch (Throwable throwable) {
            }
        }
        getSmartActionsMethod = m1;
        getSmartRepliesMethod = m3;
        isContextualMethod = m2;
    }
}
