/*
 * Holds the shared set of notification keys that have a sent smart reply, plus the callback whose
 * outer object reposts notifications.
 */
package smart.reply;

import app.panel.NotificationController.Callback;

import androidx.collection.ArraySet;

public final class SmartReplyCache {
    public static SmartReplyCache instance;
    public final ArraySet<String> pendingReplies = new ArraySet<>();
    public Callback callback;

    /**
     * Creates the one instance lazily. The second check under the class lock stops a thread that
     * waited for the lock from replacing an instance created in the meantime.
     */
    public static SmartReplyCache getInstance() {
        if (instance == null) {
            synchronized (SmartReplyCache.class) {
                if (instance == null) {
                    instance = new SmartReplyCache();
                }
            }
        }
        return instance;
    }
}
