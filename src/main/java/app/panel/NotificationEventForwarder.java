/*
 * Adapts notification listener callbacks to a media session tracker. Posted notifications, whether
 * single or in a batch update, are wrapped in NotificationRow objects and handed to the tracker
 * under their keys, while removals forward only the key. setNoMan switches the tracker's session
 * tracking on or off and stores the callback in the shared SettingsDefaults instance. Ranking
 * updates change nothing.
 */
package app.panel;

import android.content.Context;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.welvelia.shades.NLService1;
import com.welvelia.shades.NotificationCallback;
import com.welvelia.shades.media.MediaSessionTracker;
import com.welvelia.shades.stack.NotificationRow;
import app.animation.state.SettingsDefaults;

public final class NotificationEventForwarder implements NotificationCallback {

    public final MediaSessionTracker notificationHandler;
    public final Context context;

    public NotificationEventForwarder(Context context) {
        this.context = context;
        this.notificationHandler = new MediaSessionTracker();
    }

    @Override
    public void onRankingUpdate(NotificationListenerService.RankingMap rankingMap) {
    }

    @Override
    public void onNotificationRemovedByKey(String key, NotificationListenerService.RankingMap rankingMap) {
        this.notificationHandler.onNotificationRemoved(key);
    }

    @Override
    public void onNotificationsUpdated(StatusBarNotification[] statusBarNotifications,
            NotificationListenerService.RankingMap rankingMap) {
        // A null array is treated as an empty batch.
        if (statusBarNotifications != null) {
            for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                this.notificationHandler.handlePostedNotification(statusBarNotification.getKey(),
                        new NotificationRow(statusBarNotification));
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification,
            NotificationListenerService.RankingMap rankingMap) {
        this.notificationHandler.handlePostedNotification(statusBarNotification.getKey(), new NotificationRow(statusBarNotification));
    }

    @Override
    public void setNoMan(NLService1.NoManHelper callback) {
        MediaSessionTracker handler = this.notificationHandler;
        // A non-null callback starts tracking with the stored context; null detaches the
        // active-sessions listener if a session manager was obtained. Any exception is swallowed
        // so the callback below is still stored.
        try {
            if (callback != null) {
                handler.startTracking(this.context);
            } else {
                MediaSessionManager manager = handler.sessionManager;
                if (manager != null) {
                    manager.removeOnActiveSessionsChangedListener(handler.sessionsListener);
                }
            }
        } catch (Throwable ignored) {
        }
        // Stored even when tracking failed or the callback is null, which replaces any previous
        // callback.
        SettingsDefaults.instance.noMan = callback;
    }
}
