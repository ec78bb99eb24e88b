/*
 * Deferred removal task: it holds a notification key and ranking map and, when run, asks the
 * notification controller to remove that notification, so the removal can be queued as a Runnable
 * and run later.
 */
package app.panel;

import android.service.notification.NotificationListenerService;

public final class RankingUpdateRunnable implements Runnable {

    public final NotificationController statusBar;
    public final String key;
    public final NotificationListenerService.RankingMap rankingMap;

    public RankingUpdateRunnable(NotificationController statusBar, String key,
            NotificationListenerService.RankingMap rankingMap) {
        this.statusBar = statusBar;
        this.key = key;
        this.rankingMap = rankingMap;
    }

    @Override
    public void run() {
        statusBar.removeNotification(key, rankingMap);
    }
}
