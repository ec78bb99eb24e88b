/*
 * Declares the callbacks for notification events: ranking changes, single additions, removals by
 * key, a batch of loaded notifications with their ranking map, and wiring of an
 * NLService1.NoManHelper through setNoMan.
 */
package com.welvelia.shades;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public interface NotificationListener {

    void onRankingChanged(NotificationListenerService.RankingMap currentRanking);

    void onNotificationAdded(StatusBarNotification sbn, NotificationListenerService.RankingMap currentRanking);

    void onNotificationRemovedByKey(String key, NotificationListenerService.RankingMap currentRanking);

    void onNotificationsLoaded(StatusBarNotification[] trimmedArray, NotificationListenerService.RankingMap rankingMap);

    void setNoMan(NLService1.NoManHelper nullListener);
}
