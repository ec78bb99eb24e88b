/*
 * Builds a fresh MediaData from the values captured at construction. On the main thread, it swaps
 * that data in for its key in the manager's mediaEntries and then reports it to each registered
 * listener. The MediaData takes its package from the notification record and its content intent
 * from the notification. Listeners, however, receive the packageName passed to the constructor.
 */
package com.welvelia.shades.media;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import com.welvelia.shades.config.Icon;
import com.welvelia.shades.config.Notification;
import com.welvelia.shades.stack.StatusBarNotificationCompatX;

import threading.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaUpdateTask implements Runnable {

    public final MediaDataManager owner;
    public final String key;
    public final String packageName;
    public final int userId;
    public final String appName;
    public final Drawable appIcon;
    public final CharSequence title;
    public final CharSequence subtitle;
    public final Icon icon;
    public final List devices;
    public final List routes;
    public final StatusBarNotificationCompatX sbn;
    public final Notification notification;
    public final Runnable resumeAction;

    public MediaUpdateTask(MediaDataManager mediaDataManager, String key, String packageName, int userId, String appName, Drawable appIcon, CharSequence title, CharSequence subtitle, Icon icon, ArrayList devices, ArrayList routes, StatusBarNotificationCompatX sbn, Notification notification, Runnable resumeAction) {
        this.owner = mediaDataManager;
        this.key = key;
        this.packageName = packageName;
        this.userId = userId;
        this.appName = appName;
        this.appIcon = appIcon;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.devices = devices;
        this.routes = routes;
        this.sbn = sbn;
        this.notification = notification;
        this.resumeAction = resumeAction;
    }

    @Override
    public final void run() {
        String sbnPackageName = this.sbn.packageName;
        PendingIntent contentIntent = this.notification.contentIntent;
        // The entry key also serves as the notification key stored in the MediaData.
        String entryKey = this.key;
        String notificationKey = entryKey;
        // 32768 is the mask of constructor arguments left at their defaults
        MediaData mediaData = new MediaData(true, this.userId, this.appName, this.appIcon, this.title, this.subtitle, this.icon, this.devices, this.routes, sbnPackageName, contentIntent, this.resumeAction, notificationKey, 32768);
        MediaDataManager mediaDataManager = this.owner;
        // The MediaData is built before this assertion, but the map and the listener list are
        // touched only after it.
        Assert.isMainThread();

        // Only entries that are still tracked get updated
        if (mediaDataManager.mediaEntries.containsKey(entryKey)) {
            mediaDataManager.mediaEntries.put(entryKey, mediaData);

            // Each listener receives the same MediaData instance that was just stored.
            Iterator it = mediaDataManager.listeners.iterator();
            while (it.hasNext()) {
                ((MediaDataManager.MediaDataListener) it.next()).onMediaDataLoaded(entryKey, this.packageName, mediaData);
            }
        }
    }
}
