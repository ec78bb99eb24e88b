/*
 * Keeps, for each media key, the latest MediaData and the latest device, which come from two
 * sources in any order, so either half can exist alone. After each change the store sends
 * listeners a MediaData whose device field is the one held here, or null if none has arrived yet.
 * Listeners sit in a set and are called in the order they were added. The constructor registers
 * the store with the manager and takes over the monitor's single callback.
 */
package com.welvelia.shades.media;

import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Merges media data from MediaDataManager with output devices from BluetoothDeviceMonitor per key,
 * and republishes the merged result. Entries keep insertion order.
 */
public final class MediaDataStore {
    /**
     * Maps each key to an android.util.Pair of (MediaData or null, MediaDeviceData or null).
     */
    public final LinkedHashMap entries = new LinkedHashMap();
    /**
     * Holds MediaDataManager.MediaDataListener instances; a listener added twice is kept only
     * once.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();

    public MediaDataStore(MediaDataManager mediaDataManager, BluetoothDeviceMonitor outputDeviceController) {
        MediaDataManager.MediaDataListener listener = new MediaDataManager.MediaDataListener() {
            @Override public void onMediaLoaded(String key, String oldKey, MediaData data) {
                LinkedHashMap entriesMap = MediaDataStore.this.entries;
                MediaDeviceData deviceData = null;
                // For an update under the same key, the device already stored for that key carries
                // over to the new data.
                if (oldKey == null || oldKey.equals(key)) {
                    Pair pair = (Pair) entriesMap.get(key);
                    if (pair != null) {
                        deviceData = (MediaDeviceData) pair.second;
                    }

                    entriesMap.put(key, new Pair(data, deviceData));
                } else {
                    // When the key changes, the device moves over from the old key's entry. The
                    // new entry is put before the old one is removed, and a key that is new to the
                    // map goes to the end of the insertion order.
                    Pair pair = (Pair) entriesMap.get(oldKey);
                    if (pair != null) {
                        deviceData = (MediaDeviceData) pair.second;
                    }

                    entriesMap.put(key, new Pair(data, deviceData));
                    entriesMap.remove(oldKey);
                }

                MediaDataStore.this.notifyListeners(key, oldKey);
            }

            @Override public void onMediaRemoved(String key) {
                MediaDataStore mediaDataStore = MediaDataStore.this;
                // Listeners hear of a removal only when the key was present, so removing an
                // unknown key notifies no one.
                if (mediaDataStore.entries.remove(key) != null) {
                    for (Object o : mediaDataStore.listeners) {
                        ((MediaDataManager.MediaDataListener) o).onMediaRemoved(key);
                    }
                }
            }
        };
        mediaDataManager.listeners.add(listener);
        // Replaces whatever callback the monitor had before. A device can arrive before its media,
        // and then the entry holds null data, so notifyListeners sends nothing until media for
        // that key loads.
        outputDeviceController.callback = (key, data) -> {
            MediaDataStore mediaDataStore = MediaDataStore.this;
            LinkedHashMap map = mediaDataStore.entries;
            Pair pair = (Pair) map.get(key);
            map.put(key, new Pair(pair != null ? (MediaData) pair.first : null, data));
            // oldKey is passed as key because no rename happened here.
            mediaDataStore.notifyListeners(key, key);
        };
    }

    public final void notifyListeners(String key, String oldKey) {
        // A missing key is treated as an empty pair, and an empty pair sends nothing.
        Object entry = this.entries.get(key);
        if (entry == null) {
            entry = new Pair(null, null);
        }

        Pair pair = (Pair) entry;
        MediaData data = (MediaData) pair.first;
        MediaDeviceData deviceData = (MediaDeviceData) pair.second;
        if (data != null) {
            // 0xEFFF keeps everything but the device, which comes from deviceData
            MediaData copy = MediaData.copy(data, null, deviceData, 0xEFFF);
            Iterator it = this.listeners.iterator();

            while (it.hasNext()) {
                ((MediaDataManager.MediaDataListener) it.next()).onMediaLoaded(key, oldKey, copy);
            }
        }
    }

}
