/*
 * Tracks heads-up notifications by key, each wrapped in a HeadsUpEntry that owns a removal timer
 * posted on the main-thread handler. showNotification gets an entry from createEntry and stores
 * it, then marks its row heads-up, pins it, tells listeners and refreshes its timer. When the
 * timer fires or a remove call arrives, the entry leaves the map and onEntryRemoved unpins it,
 * notifies listeners and resets it. Each pin change recomputes hasPinnedEntries from the stored
 * rows and reports a flip through onVisibilityChanged. removeEntry, showNotification and
 * updateEntry cast this instance to StackHeadsUpManager to read its expanded and pending-removal
 * state.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.ArraySet;

import app.animation.state.NotificationEntry;
import app.panel.PanelEventListener;

import java.util.Iterator;

public class HeadsUpManager {


    public final Lock lock = new Lock();
    /**
     * Entries keyed by notification key, one per key, so showing the same key again replaces the
     * stored entry.
     */
    public final ArrayMap<String, HeadsUpEntry> entries;
    /**
     * In ms. refresh uses it both to set autoDismissTime and as the lower bound of the removal
     * delay.
     */
    public final int minDisplayTime;
    /**
     * Added to the current time when an entry is set, so a fresh entry's postTime lies 700 ms in
     * the future.
     */
    public final int displayDuration;
    public final ArrayMap<String, Long> snoozeTimes;
    public final int snoozeLengthMs;
    public final Context context;
    public final ArraySet<PanelEventListener> listeners =
            new ArraySet<>();
    public final Handler handler;
    /**
     * Cached result of the last scan in setEntryPinned; listeners get onVisibilityChanged only
     * when a new scan differs from it.
     */
    public boolean hasPinnedEntries;
    // Set by the notification window: fullscreen state, status bar height, hu_timeout in ms
    public boolean isFullscreen;
    public int statusBarHeight;
    /**
     * Extra ms added to postTime to get the removal deadline. At zero only the 700 ms display
     * offset is left, and the 2000 ms floor then wins.
     */
    public int timeoutMs;

    public HeadsUpManager(Context context) {
        // Main-looper handler, so the removal runnables that entries post run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.entries = new ArrayMap<>();
        this.context = context;

        this.minDisplayTime = 2000;
        this.displayDuration = 700;

        this.snoozeTimes = new ArrayMap<>();
        // Read once at construction, so a later change of the global setting does not reach this
        // instance; 60000 ms when the setting is absent.
        this.snoozeLengthMs = Settings.Global.getInt(context.getContentResolver(),
                "heads_up_snooze_length_ms", 60000);
    }

    public final void addListener(PanelEventListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Subclasses supply the entry object; showNotification calls this once for each new heads-up.
     */
    public HeadsUpEntry createEntry() {
        throw null;
    }

    public final HeadsUpEntry getEntry(String key) {
        return this.entries.get(key);
    }

    public final NotificationEntry getTopNotification() {
        HeadsUpEntry topEntry = getTopEntry();
        return topEntry != null ? topEntry.notification : null;
    }

    /**
     * Linear scan for the entry that compareTo ranks first: a pinned row, then a full-screen
     * intent, then the entry pinned flag, then the newest postTime. Returns null when the map is
     * empty.
     */
    public final HeadsUpEntry getTopEntry() {
        if (this.entries.isEmpty()) {
            return null;
        }
        HeadsUpEntry topEntry = null;
        for (HeadsUpEntry entry : this.entries.values()) {
            if (topEntry == null || entry.compareTo(topEntry) < 0) {
                topEntry = entry;
            }
        }
        return topEntry;
    }

    public final boolean hasPinned() {
        return this.hasPinnedEntries;
    }

    /**
     * Called after the entry has already left the map, so the unpin scan no longer counts it.
     * Listeners get onConfigChanged with false, then reset clears the entry and cancels its timer.
     * A null argument is ignored, which lets removeNotification pass the result of removing an
     * absent key.
     */
    public void onEntryRemoved(HeadsUpEntry headsUpEntry) {
        if (headsUpEntry == null) {
            return;
        }
        NotificationEntry shadeEntry = headsUpEntry.notification;
        shadeEntry.row.setHeadsUp(false);
        setEntryPinned(headsUpEntry, false);
        Iterator<PanelEventListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onConfigChanged(shadeEntry, false);
        }
        headsUpEntry.reset();
    }

    public final void removeAll() {
        // The iterator removes each entry before onEntryRemoved resets it, so the map never holds
        // a reset entry.
        Iterator it = this.entries.values().iterator();
        while (it.hasNext()) {
            HeadsUpEntry entry = (HeadsUpEntry) it.next();
            it.remove();
            onEntryRemoved(entry);
        }
    }

    public final void removeNotification(NotificationEntry entry) {
        onEntryRemoved(this.entries.remove(entry.key));
    }

    /**
     * With skipFade true, or for a key listed in pendingRemoveKeys (which is consumed), the entry
     * is removed at once. Otherwise a top entry whose autoDismissTime has not passed, and whose
     * row is absent or not dismissed, stays, and its timer is reposted for the remaining time.
     * Example: autoDismissTime 12000 at now 11200 reposts the runnable 800 ms later. An unknown
     * key does nothing.
     */
    public final void removeEntry(String notifKey, boolean skipFade) {
        HeadsUpEntry entry = this.entries.get(notifKey);
        if (entry == null) {
            return;
        }
        if (!skipFade) {
            StackHeadsUpManager manager = (StackHeadsUpManager) this;
            ArraySet<String> pendingKeys = manager.pendingRemoveKeys;
            if (pendingKeys.contains(notifKey)) {
                pendingKeys.remove(notifKey);
            } else {
                StackHeadsUpManager.StackHeadsUpEntry keyEntry = (StackHeadsUpManager.StackHeadsUpEntry) manager.getEntry(notifKey);
                StackHeadsUpManager.StackHeadsUpEntry topEntry = (StackHeadsUpManager.StackHeadsUpEntry) manager.getTopEntry();
                if (keyEntry != null && keyEntry == topEntry) {
                    HeadsUpEntry current = manager.entries.get(notifKey);
                    if (current != null) {
                        long earliestRemoval = current.autoDismissTime;
                        if (earliestRemoval >= SystemClock.elapsedRealtime()) {
                            ExpandableNotificationRow row = current.notification.row;
                            if (row == null || !row.dismissed) {
                                // The top entry has not been shown long enough: postpone its removal
                                if (entry.removeRunnable != null) {
                                    entry.cancelRemoveCallback();
                                    this.handler.postDelayed(entry.removeRunnable,
                                            entry.autoDismissTime - SystemClock.elapsedRealtime());
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        this.removeNotification(entry.notification);
    }

    /**
     * Does nothing when the row already has the requested pin state. Otherwise it flips the row
     * and rescans all stored rows. Listeners hear onVisibilityChanged only when the overall flag
     * changes, then each hears onRowRemoved for a pin or onRowAdded for an unpin.
     */
    public final void setEntryPinned(HeadsUpEntry headsUpEntry, boolean isPinned) {
        ExpandableNotificationRow row = headsUpEntry.notification.row;
        if (row.isPinned == isPinned) {
            return;
        }
        row.setPinned(isPinned);
        boolean hasPinnedEntries = false;
        // Only stored entries count, which is why showNotification puts the entry into the map
        // before pinning it.
        for (String key : this.entries.keySet()) {
            if (this.entries.get(key).notification.row.isPinned) {
                hasPinnedEntries = true;
                break;
            }
        }
        if (hasPinnedEntries != this.hasPinnedEntries) {
            this.hasPinnedEntries = hasPinnedEntries;
            for (PanelEventListener listener : listeners) {
                listener.onVisibilityChanged(hasPinnedEntries);
            }
        }
        for (PanelEventListener listener : listeners) {
            if (isPinned) {
                listener.onRowRemoved(row);
            } else {
                listener.onRowAdded(row);
            }
        }
    }

    /**
     * Storing comes before pinning so the pinned scan sees the entry, and listeners are told
     * before updateEntry refreshes the timer. An entry is pinned while the panel is not expanded
     * or when the notification has a full-screen intent.
     */
    public final void showNotification(NotificationEntry shadeEntry) {
        HeadsUpEntry headsUpEntry = createEntry();
        headsUpEntry.setEntry(shadeEntry);
        this.entries.put(shadeEntry.key, headsUpEntry);
        shadeEntry.row.setHeadsUp(true);
        setEntryPinned(headsUpEntry, !((StackHeadsUpManager) this).isExpanded
                || shadeEntry.sbn.notification.fullScreenIntent != null);
        for (PanelEventListener listener : listeners) {
            listener.onConfigChanged(shadeEntry, true);
        }
        updateEntry(shadeEntry, true);
        shadeEntry.iconHidden = true;
    }

    /**
     * Does nothing when updatePostTime is false or the key is unknown. Otherwise refresh lifts
     * postTime to at least now and restarts the timer, then pinning is re-evaluated with the same
     * rule as showNotification.
     */
    public final void updateEntry(NotificationEntry shadeEntry, boolean updatePostTime) {
        if (updatePostTime) {
            HeadsUpEntry headsUpEntry = this.entries.get(shadeEntry.key);
            if (headsUpEntry == null) {
                return;
            }
            headsUpEntry.refresh(true);
            setEntryPinned(headsUpEntry, !((StackHeadsUpManager) this).isExpanded
                    || shadeEntry.sbn.notification.fullScreenIntent != null);
        }
    }

    public static final class Lock {
    }

    /**
     * Timing and stickiness state of one heads-up. Instances can be pooled and reused, so reset
     * clears the notification, the flags and the timer, and setEntry assigns fresh times.
     */
    public class HeadsUpEntry implements Comparable<HeadsUpEntry> {
        /**
         * Earliest time removeEntry lets a top entry go; each refresh sets it to now plus
         * minDisplayTime.
         */
        public long autoDismissTime;
        public NotificationEntry notification;
        /**
         * Base of the removal deadline and of newest-first ordering. It starts 700 ms after the
         * moment the entry is set.
         */
        public long postTime;
        public Runnable removeRunnable;
        /**
         * Entry-level flag, separate from the row's isPinned; it ranks the entry in compareTo and
         * makes it sticky.
         */
        public boolean pinned;
        public boolean touchedByUser;

        @Override
        public final int compareTo(HeadsUpManager.HeadsUpEntry headsUpEntry) {
            NotificationEntry shadeEntry = this.notification;
            NotificationEntry shadeEntry2 = headsUpEntry.notification;
            boolean isPinned = shadeEntry.row.isPinned;
            boolean isPinned2 = shadeEntry2.row.isPinned;
            if (isPinned && !isPinned2) {
                return -1;
            }
            if (!isPinned && isPinned2) {
                return 1;
            }
            boolean showFsi = shadeEntry.sbn.notification.fullScreenIntent != null;
            boolean showFsi2 = shadeEntry2.sbn.notification.fullScreenIntent != null;
            if (showFsi && !showFsi2) {
                return -1;
            }
            if (!showFsi && showFsi2) {
                return 1;
            }
            if (this.pinned && !headsUpEntry.pinned) {
                return -1;
            }
            if (!this.pinned && headsUpEntry.pinned) {
                return 1;
            }
            // When this postTime is neither earlier nor equal, this entry is the newer one and
            // keeps the default of -1.
            int result = -1;
            if (this.postTime < headsUpEntry.postTime) {
                result = 1;
            } else if (this.postTime == headsUpEntry.postTime) {
                result = this.notification.key.compareTo(shadeEntry2.key);
            }
            return result;
        }

        public void setTouchedByUser(boolean touchedByUser) {
            this.touchedByUser = touchedByUser;
        }

        /**
         * refresh posts no removal timer for a sticky entry. An entry is sticky when its pinned
         * row was touched by the user, when its own pinned flag is set, or when it has a
         * full-screen intent.
         */
        public boolean isSticky() {
            NotificationEntry shadeEntry = this.notification;
            if (shadeEntry.row.isPinned && this.touchedByUser) {
                return true;
            }
            if (this.pinned) {
                return true;
            }
            return shadeEntry.sbn.notification.fullScreenIntent != null;
        }

        /**
         * Only cancels the callback; the runnable stays assigned, so a later refresh can post it
         * again.
         */
        public final void cancelRemoveCallback() {
            if (this.removeRunnable != null) {
                HeadsUpManager.this.handler.removeCallbacks(this.removeRunnable);
            }
        }

        /**
         * The callback is cancelled before the runnable is nulled, since the handler needs the
         * same runnable to drop the pending post.
         */
        public void reset() {
            this.notification = null;
            this.touchedByUser = false;
            this.pinned = false;
            cancelRemoveCallback();
            this.removeRunnable = null;
        }

        /**
         * Binds the notification and starts postTime 700 ms ahead before the first refresh.
         */
        public void setEntry(NotificationEntry entry) {
            this.notification = entry;
            this.removeRunnable = null;
            this.postTime = SystemClock.elapsedRealtime() + HeadsUpManager.this.displayDuration;
            refresh(true);
        }

        /**
         * autoDismissTime is always now + 2000. The removal delay is max(timeoutMs + postTime -
         * now, 2000). Example: shown at t=10000 with timeoutMs 0, postTime is 10700, and the
         * delay is max(700, 2000) = 2000 ms.
         */
        public void refresh(boolean refresh) {
            long now = SystemClock.elapsedRealtime();
            this.autoDismissTime = HeadsUpManager.this.minDisplayTime + now;
            // A true flag lifts a past postTime to now, so an update restarts the countdown from
            // the present rather than from the original show time.
            if (refresh) {
                this.postTime = Math.max(this.postTime, now);
            }
            // The pending post is cancelled first, so repeated refreshes do not stack timers.
            cancelRemoveCallback();
            if (!isSticky()) {
                long finishTime = HeadsUpManager.this.timeoutMs + this.postTime;
                long removeDelay = Math.max(finishTime - now, HeadsUpManager.this.minDisplayTime);
                HeadsUpManager.this.handler.postDelayed(this.removeRunnable, removeDelay);
            }
        }

    }
}
