/*
 * A notification listener that filters posted notifications and forwards the rest to one
 * NotificationCallback sink. On connect it publishes a NoManHelper in connectedInstance and sends
 * command 3 to the accessibility service; a sink registers through setListener and receives the
 * notifications already showing. Disconnect clears both links.
 */
package com.welvelia.shades;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.ui.DeviceUtils;

import app.animation.state.PanelSettings;

public class NLService1 extends NotificationListenerService {

    public static NoManHelper connectedInstance;
    public NotificationCallback notificationSink;

    /**
     * Under the MIUI layout a fixed set of system packages is dropped, plus messaging
     * notifications whose title contains "running"; on other layouts nothing is dropped.
     */
    public static boolean isIgnoredNotification(StatusBarNotification notification) {
        if (PanelSettings.miuiUi) {
            String pkg = notification.getPackageName();
            return pkg.equals("com.xiaomi.joyose")
                    || pkg.equals("com.miui.mishare.connectivity")
                    || pkg.equals("com.miui.securitycenter")
                    || pkg.equals("com.miui.securitycore")
                    || pkg.equals("com.miui.notification")
                    || pkg.equals("com.miui.gallery")
                    || (pkg.equals("com.android.mms") && String.valueOf(notification.getNotification()
                    .extras.getCharSequence("android.title", "")).contains("running"));
        }
        return false;
    }

    /**
     * From API 29, notifications on the "FOREGROUND_INFO" channel are snoozed for 10 minutes
     * (600,000 ms) and reported as handled so they are not forwarded.
     */
    public final boolean snoozeForegroundNotification(StatusBarNotification sbNotification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if (!"FOREGROUND_INFO".equals(sbNotification.getNotification().getChannelId())) {
            return false;
        }
        snoozeNotification(sbNotification.getKey(), 10 * 60 * 1000);
        return true;
    }

    @Override
    public final void onListenerConnected() {
        DeviceUtils.launchMainIfNeeded(this, false);
        connectedInstance = new NoManHelper(this);
        MAccessibilityService.sendCommand(this, 3);
    }

    @Override
    public final void onListenerDisconnected() {
        // The sink receives a null helper so it stops calling into the disconnected service.
        connectedInstance = null;
        if (notificationSink != null) {
            notificationSink.setNoMan(null);
            notificationSink = null;
        }
        System.gc();
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBar, RankingMap ranking) {
        // Checks run in order, so snoozing happens only for non-null, non-ignored notifications
        // with a sink present.
        if (statusBar == null
                || notificationSink == null
                || isIgnoredNotification(statusBar)
                || snoozeForegroundNotification(statusBar)) {
            return;
        }
        notificationSink.onNotificationPosted(statusBar, ranking);
    }

    @Override
    public final void onNotificationRankingUpdate(RankingMap ranking) {
        if (notificationSink != null) {
            notificationSink.onRankingUpdate(ranking);
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBar, RankingMap ranking) {
        if (statusBar != null && notificationSink != null) {
            notificationSink.onNotificationRemovedByKey(statusBar.getKey(), ranking);
        }
    }

    /**
     * The link a sink gets to this service: setListener makes the sink the receiver of events and
     * hands it the notifications already showing.
     */
    public static final class NoManHelper {
        public final NLService1 service;

        public NoManHelper(NLService1 service) {
            this.service = service;
        }

        /**
         * A null sink just detaches the current one; a new sink first gets this helper, then the
         * active notifications and ranking.
         */
        public void setListener(NotificationCallback sink) {
            service.notificationSink = sink;
            if (sink != null) {
                sink.setNoMan(this);
                sink.onNotificationsUpdated(service.getActiveNotifications(), service.getCurrentRanking());
            }
        }

        public void cancelNotification(String key) {
            service.cancelNotification(key);
        }
    }
}
