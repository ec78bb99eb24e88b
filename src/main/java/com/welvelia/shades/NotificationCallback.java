/*
 * Callback contract for notification events: ranking changes, removal by key, a full batch refresh
 * and single posts, each delivered with the current ranking map, plus a hook that receives a
 * NoManHelper.
 */
package com.welvelia.shades;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public interface NotificationCallback {
    void onRankingUpdate(NotificationListenerService.RankingMap map);
    void onNotificationRemovedByKey(String key, NotificationListenerService.RankingMap rankingMap);
    void onNotificationsUpdated(StatusBarNotification[] statusBarNotifications, NotificationListenerService.RankingMap rankingMap);
    void onNotificationPosted(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap);
    void setNoMan(NLService1.NoManHelper noManHelper);
}
