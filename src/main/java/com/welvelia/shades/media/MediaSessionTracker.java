/*
 * Keeps a shared cache of media controllers keyed by package and decides whether a posted
 * notification is a media notification. startTracking seeds the cache and keeps it current through
 * sessionsListener, which passes each new controller list to updateSessions. With qsMediaPlayer
 * on, media notifications go to MediaDataManager and removals notify its listeners; with it off,
 * only the key of the last one is kept in pendingPackage. Each access to the sessions map locks on
 * it.
 */
package com.welvelia.shades.media;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;

import app.animation.state.MessagingController;
import app.animation.state.PanelSettings;
import app.animation.state.SettingsDefaults;

import com.welvelia.shades.NLService1;
import com.welvelia.shades.stack.NotificationRow;

import androidx.core.content.ContextCompat;

import threading.Assert;

import java.util.Iterator;
import java.util.List;

public class MediaSessionTracker {

    public final MediaDataManager notificationHandler;


    public final MediaSessionCache sessionCache = SettingsDefaults.sessionCache;
    public MediaSessionManager sessionManager;
    public String pendingPackage;
    public final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener =
            controllers -> sessionCache.updateSessions(controllers);

    public MediaSessionTracker() {
        notificationHandler = SettingsDefaults.mediaDataManager;
    }

    public final void startTracking(Context context) {
        // Without a MediaSessionManager nothing is registered and the cache stays as it is.
        sessionManager = ContextCompat.getSystemService(context, MediaSessionManager.class);
        if (sessionManager == null) {
            return;
        }
        // Sessions are requested on behalf of the NLService1 component, both for the initial list
        // and for change callbacks.
        ComponentName componentName = new ComponentName(context.getPackageName(), NLService1.class.getName());
        List<MediaController> controllers = sessionManager.getActiveSessions(componentName);
        sessionCache.updateSessions(controllers);
        sessionManager.addOnActiveSessionsChangedListener(
                sessionsListener, componentName);
    }

    public final boolean handlePostedNotification(String key, NotificationRow row) {
        MediaSessionCache sessionCache = this.sessionCache;
        boolean containsKey;
        synchronized (sessionCache.sessions) {
            containsKey = sessionCache.sessions.containsKey(row.packageName);
        }
        boolean isMedia = containsKey;
        if (!containsKey) {
            // not tracked yet: register the notification's media session if it has a playback state
            MediaSession.Token token =
                    (MediaSession.Token) row.notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
            // Needs the control panel to exist, since the controller is built with its panel
            // view's context; without it the notification counts as media only if its package was
            // already cached.
            if (token != null && SettingsDefaults.controlPanel != null) {
                MediaController controller =
                        new MediaController(SettingsDefaults.controlPanel.panelView.getContext(), token);
                if (controller.getPlaybackState() != null) {
                    synchronized (sessionCache.sessions) {
                        sessionCache.sessions.put(row.packageName, controller);
                    }
                    isMedia = true;
                }
            }
        }
        if (PanelSettings.qsMediaPlayer) {
            if (isMedia) {
                MessagingController entry = row.notification;
                // A notification with no content or big content view counts as media when its
                // template name contains "Media"; one with custom views counts only if it has no
                // style and its template does not end in DecoratedCustomViewStyle.
                String templateName = entry.extras.getString(Notification.EXTRA_TEMPLATE, "");
                boolean isCustomized = (entry.contentView != null || entry.bigContentView != null);
                boolean isMediaNotification;
                if (!isCustomized) {
                    isMediaNotification = templateName.contains("Media");
                } else {
                    isMediaNotification = (entry.getNotificationStyle() == null && !templateName.endsWith("DecoratedCustomViewStyle"));
                }
                if (isMediaNotification) {
                    // The only path that returns true, after the entry is handed to
                    // MediaDataManager.
                    notificationHandler.updateMedia(key, row);
                    return true;
                }
            }
        } else {
            if (isMedia) {
                // With the in-panel player off, the key is just remembered and the method reports
                // false.
                pendingPackage = key;
            }
        }
        return false;
    }

    public final void onNotificationRemoved(String key) {
        if (PanelSettings.qsMediaPlayer) {
            MediaDataManager manager = notificationHandler;
            Assert.isMainThread();
            // Listeners hear onMediaRemoved only when an entry for the key existed, so removing an
            // unknown key is silent.
            if (manager.mediaEntries.remove(key) != null) {
                Iterator iterator = manager.listeners.iterator();
                while (iterator.hasNext()) {
                    ((MediaDataManager.MediaDataListener) iterator.next()).onMediaRemoved(key);
                }
            }
        } else {
            if (key.equals(pendingPackage)) {
                pendingPackage = null;
            }
        }
    }
}
