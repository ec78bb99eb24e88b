/*
 * Builds the loaded MediaData for one entry and, on the main thread, stores it in the manager's
 * map and tells every registered listener. All fetched pieces arrive through the constructor as
 * final fields, and run assembles them in one step. The store only happens while the map still
 * holds the entry key, so a result for an entry removed meanwhile is dropped without notice.
 */
package com.welvelia.shades.media;

import android.graphics.drawable.Drawable;

import com.welvelia.shades.stack.NotificationRow;

import app.animation.state.MessagingController;
import app.animation.state.NotificationIcon;
import threading.Assert;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaUpdateRunnable implements Runnable {
    public final MediaDataManager manager;
    public final String packageName;
    public final String key;
    public final int sessionId;
    public final String appLabel;
    public final Drawable albumArt;
    public final CharSequence title;
    public final CharSequence artist;
    public final NotificationIcon mediaActions;
    public final ArrayList actionTitles;
    public final ArrayList actionIntents;
    public final NotificationRow data;
    public final MessagingController controller;
    public final Runnable onComplete;

    public MediaUpdateRunnable(MediaDataManager manager, String packageName, String key, int sessionId, String appLabel, Drawable albumArt, CharSequence title, CharSequence artist, NotificationIcon mediaActions, ArrayList actionTitles, ArrayList actionIntents, NotificationRow data, MessagingController controller, Runnable onComplete) {
        this.manager = manager;
        this.packageName = packageName;
        this.key = key;
        this.sessionId = sessionId;
        this.appLabel = appLabel;
        this.albumArt = albumArt;
        this.title = title;
        this.artist = artist;
        this.mediaActions = mediaActions;
        this.actionTitles = actionTitles;
        this.actionIntents = actionIntents;
        this.data = data;
        this.controller = controller;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        // The record is built before the thread check and fills separate slots with the row's own
        // package name, the controller's content intent and the entry key held in packageName.
        MediaData data = new MediaData(true, sessionId, appLabel, albumArt, title, artist, mediaActions, actionTitles, actionIntents, this.data.packageName, controller.contentIntent, onComplete, packageName, 32768);
        Assert.isMainThread();
        final MediaDataManager manager = this.manager;

        // The key may have been removed since the entry was put in updateMedia; the update then
        // neither stores nor notifies.
        if (manager.mediaEntries.containsKey(packageName)) {
            manager.mediaEntries.put(packageName, data);
            Iterator<MediaDataManager.MediaDataListener> iterator = manager.listeners.iterator();
            while (iterator.hasNext()) {
                // Listeners run in the set's insertion order and receive the entry key as key and
                // this task's key field as oldKey.
                iterator.next().onMediaLoaded(packageName, key, data);
            }
        }
    }
}
