package com.welvelia.shades.media;

import android.content.Context;
import android.media.MediaMetadata;

import com.welvelia.shades.stack.NotificationRow;

import app.ui.PostingExecutor;
import threading.Assert;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/**
 * Holds the media entries by key and notifies listeners when an entry is loaded.
 */
public final class MediaDataManager {
    /**
     * Template for placeholder entries, marked with the title "INVALID" and empty action lists.
     */
    public static final MediaData INVALID_ITEM;

    /**
     * Metadata keys that can carry an artwork URI, album art first.
     */
    public static final String[] ART_URI_KEYS = {
            MediaMetadata.METADATA_KEY_ALBUM_ART_URI,
            MediaMetadata.METADATA_KEY_ART_URI,
            MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI
    };

    public final Context context;
    public final Executor backgroundExecutor;
    public final MediaSessionCache controller;
    public final Executor uiExecutor;

    /**
     * Insertion-ordered: listeners are told in registration order and each only once. Entries
     * iterate in the order they were added.
     */
    public final LinkedHashSet<MediaDataListener> listeners = new LinkedHashSet<>();
    public final LinkedHashMap<String, MediaData> mediaEntries = new LinkedHashMap<>();

    public MediaDataManager(
            Context context,
            MediaSessionCache controller,
            PostingExecutor backgroundExecutor,
            Executor uiExecutor) {
        this.context = context;
        this.controller = controller;
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
    }

    /**
     * Puts a placeholder entry under the given key, or moves an entry found under the
     * row's key to it, then loads the media data in the background.
     */
    public void updateMedia(String packageName, NotificationRow data) {
        // mediaEntries is a plain map, so updateMedia and the load callback both assert the main
        // thread.
        Assert.isMainThread();

        String notifKey = data.key;

        String lookupKey;
        // The package name is checked first, so an entry under the package name wins over one
        // under the notification key.
        if (mediaEntries.containsKey(packageName)) {
            lookupKey = packageName;
        } else if (mediaEntries.containsKey(notifKey)) {
            lookupKey = notifKey;
        } else {
            // No entry under either key yet
            lookupKey = null;
        }
        if (lookupKey == null) {
            // Put a placeholder for this key until its data is loaded
            mediaEntries.put(packageName, MediaData.copy(INVALID_ITEM, notifKey, null, 65023));
        } else if (!lookupKey.equals(packageName)) {
            // Move the entry found under the other key to the new key
            MediaData data2 = (MediaData) mediaEntries.remove(lookupKey);
            if (data2 != null) {
                mediaEntries.put(packageName, data2);
            }
        }
        // lookupKey is null for a new entry. Otherwise it is the key the entry was found under,
        // which may equal packageName.
        MediaDataUpdater updater = new MediaDataUpdater(this, packageName, data, lookupKey);
        backgroundExecutor.execute(updater);
    }

    /**
     * Callback representing a media event.
     */
    public interface MediaDataListener {
        void onMediaRemoved(String key);

        void onMediaLoaded(String key, String oldKey, MediaData data);
    }

    static {
        INVALID_ITEM = new MediaData(
                false, 0, null, null, null,
                null, null, Collections.EMPTY_LIST, Collections.EMPTY_LIST,
                "INVALID", null, null, null, 49152);

    }
}
