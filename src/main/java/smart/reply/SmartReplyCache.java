package smart.reply;

import app.panel.NotificationController.Callback;

import collection.ArrayCollection;

public final class SmartReplyCache {
    public static SmartReplyCache instance;
    public final ArrayCollection pendingReplies = new ArrayCollection<>();
    public Callback callback;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two racing
     * threads from each constructing one.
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
