/*
 * Keeps notification entries keyed by their key, copies ranking data from a
 * NotificationListenerService.RankingMap into them, and builds sortedEntries, the display order.
 * updateRanking stores the map, refreshes every entry the map covers, recomputes its hidden flag,
 * then calls rebuildSortedList. rebuildSortedList filters the entries and sorts the rest with
 * comparator, which also rewrites each compared entry's pinned flag, so sorting is what refreshes
 * pinning. The single Ranking in the ranking field is scratch space shared by updateRanking,
 * applyRanking and shouldHideRow, and it must be filled for an entry before applyRanking reads it.
 */
package com.welvelia.shades.stack;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.util.ArrayMap;

import com.welvelia.shades.media.MediaSessionTracker;
import smart.reply.SmartActionsReflection;
import app.animation.state.MessagingController;
import app.animation.state.NotificationEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class NotificationSorter {

    public final MediaSessionTracker mediaManager;
    public final GroupManager peopleHelper;
    /**
     * Entries by notification key; rebuildSortedList and updateRanking iterate it while holding
     * its own monitor.
     */
    public final ArrayMap<String, NotificationEntry> entries = new ArrayMap<>();
    public final ArrayList<NotificationEntry> sortedEntries = new ArrayList<>();
    /**
     * Each rankingMap.getRanking(key, ranking) call overwrites this object, and applyRanking and
     * shouldHideRow read whatever it last received.
     */
    public final NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
    public final boolean channelsEnabled;
    /**
     * Only dereferenced when both compared entries are heads-up; if it is null then, the getClass
     * call in compare throws NullPointerException.
     */
    public HeadsUpManager groupManager;
    /**
     * Null until updateRanking first gets a non-null map; while null the comparator uses default
     * importance and rank, and shouldHideRow returns false.
     */
    public NotificationListenerService.RankingMap rankingMap;
    public boolean hasFilteredEntries;
    public final Comparator comparator;

    public NotificationSorter(MediaSessionTracker mediaManager, GroupManager peopleHelper) {
        channelsEnabled = true;
        // Orders entries by heads-up first, then media, then high-importance system packages, then
        // hidden entries, then ascending rank, then newest post time.
        comparator = new Comparator() {
            public final NotificationListenerService.Ranking rankingA = new NotificationListenerService.Ranking();
            public final NotificationListenerService.Ranking rankingB = new NotificationListenerService.Ranking();

            @Override
            public final int compare(Object o1, Object o2) {
                NotificationEntry a = (NotificationEntry) o1;
                NotificationEntry b = (NotificationEntry) o2;
                NotificationRow rowA = a.sbn;
                String keyA = a.key;
                NotificationRow rowB = b.sbn;
                String keyB = b.key;
                // Defaults kept when there is no map or the key is absent from it: importance 3
                // and rank 0.
                int a_importance = 3;
                int b_importance = 3;
                int a_rank = 0;
                int b_rank = 0;
                if (rankingMap != null) {
                    if (rankingMap.getRanking(keyA, rankingA)) {
                        a_importance = rankingA.getImportance();
                        a_rank = rankingA.getRank();
                    }
                    if (rankingMap.getRanking(keyB, rankingB)) {
                        b_importance = rankingB.getImportance();
                        b_rank = rankingB.getRank();
                    }
                }
                boolean a_isSystemMax = false, b_isSystemMax = false;
                final MediaSessionTracker mediaManager = NotificationSorter.this.mediaManager;
                String pendingPackage = mediaManager.pendingPackage;
                // An entry counts as media when its key equals the tracker's pendingPackage and
                // its importance is above 1.
                boolean a_media = keyA.equals(pendingPackage) && a_importance > 1;
                boolean b_media = keyB.equals(pendingPackage) && b_importance > 1;
                // The package check runs only for importance 4 and above, so lower-importance
                // system notifications are not promoted.
                if (a_importance >= 4) a_isSystemMax = isSystemPackage(rowA);
                if (b_importance >= 4) b_isSystemMax = isSystemPackage(rowB);
                boolean a_priority = a.row != null && a.row.headsUp;
                boolean b_priority = b.row != null && b.row.headsUp;
                // Every comparison rewrites pinned on both entries, which is why rebuildSortedList
                // still compares a lone entry with itself.
                a.pinned = a_priority || a_media || a_isSystemMax || a.hidden;
                b.pinned = b_priority || b_media || b_isSystemMax || b.hidden;

                if (a_priority != b_priority) {
                    return a_priority ? -1 : 1;
                }

                // With a_priority true here, both entries are heads-up, so their HeadsUpEntry
                // objects decide the order.
                if (a_priority) {
                    final HeadsUpManager groupManager = NotificationSorter.this.groupManager;
                    groupManager.getClass();
                    HeadsUpManager.HeadsUpEntry viewStateA = groupManager.getEntry(keyA);
                    HeadsUpManager.HeadsUpEntry viewStateB = groupManager.getEntry(keyB);
                    // An entry without a HeadsUpEntry sorts after one that has it; two missing
                    // entries compare equal.
                    if (viewStateA == null || viewStateB == null) {
                        if (viewStateA == viewStateB) {
                            return 0;
                        }
                        return viewStateA == null ? 1 : -1;
                    }
                    return viewStateA.compareTo(viewStateB);
                }
                if (a_media != b_media) {
                    return a_media ? -1 : 1;
                }
                if (a_isSystemMax == b_isSystemMax) {
                    if (a.hidden != b.hidden) {
                        // Negated so hidden entries come first; for example, a.hidden true and
                        // b.hidden false gives -1.
                        return Boolean.compare(a.hidden, b.hidden) * -1;
                    }
                    if (a_rank != b_rank) {
                        // Lower rank first; for example, rank 2 against rank 5 returns -3.
                        return a_rank - b_rank;
                    }
                    // The arguments are swapped so the later when value sorts first.
                    return Long.compare(rowB.notification.when, rowA.notification.when);
                }
                return a_isSystemMax ? -1 : 1;
            }
        };
        this.mediaManager = mediaManager;
        this.peopleHelper = peopleHelper;
    }

    public static boolean isSystemPackage(NotificationRow row) {
        return "android".equals(row.packageName) || "com.android.systemui".equals(row.packageName);
    }

    /**
     * Filtering happens under the entries lock; sorting runs after the lock is released and
     * touches only sortedEntries.
     */
    public final void rebuildSortedList() {
        sortedEntries.clear();
        hasFilteredEntries = false;
        synchronized (entries) {
            final int n = entries.size();
            for (int i = 0; i < n; i++) {
                final NotificationEntry entry = entries.valueAt(i);
                // Entries whose suppressed effects include 256 are left out of the list but
                // recorded through hasFilteredEntries.
                if (channelsEnabled && entry.hasSuppressedEffect(256)) {
                    hasFilteredEntries = true;
                } else {
                    sortedEntries.add(entry);
                }
            }
        }
        if (sortedEntries.size() == 1) {
            // Collections.sort makes no comparisons for a single element, so compare is called
            // directly to refresh that entry's pinned flag.
            comparator.compare(sortedEntries.get(0), sortedEntries.get(0));
            return;
        }
        // If the sort throws IllegalArgumentException, it is swallowed and sortedEntries keeps the
        // order reached so far.
        try {
            Collections.sort(sortedEntries, comparator);
        } catch (IllegalArgumentException e) {
        }
    }

    public final NotificationEntry getEntry(String key) {
        return entries.get(key);
    }

    /**
     * Decides an entry's hidden flag from its importance and notification content. The caller must
     * already have loaded the row's ranking into the shared ranking field, because parts of this
     * check read it.
     */
    public final boolean shouldHideRow(final int importance, final NotificationRow row) {
        if (rankingMap != null) {
            boolean canHideWhenCollapsed;
            // With a map present, importance 3 and above yields true; only lower importance goes
            // through the content checks.
            if (importance < 3) {
                if (channelsEnabled) {
                    ranking.getChannel();
                }
                final MessagingController controller = row.notification;
                // Flag bit 64 together with a loaded importance of at least 2, or a media session
                // extra, yields true.
                if ((controller.flags & 64) != 0 && ranking.getImportance() >= 2) {
                    canHideWhenCollapsed = true;
                } else if (controller.extras.getParcelable("android.mediaSession") != null) {
                    canHideWhenCollapsed = true;
                } else {
                    final Bundle extras = controller.extras;
                    final ArrayList parcelableExtra = (extras != null)
                            ? extras.getParcelableArrayList("android.people.list") : new ArrayList<>();
                    // With no people list and no MessagingStyle, only a group summary can still
                    // yield true, and only through its children.
                    if ((parcelableExtra == null || parcelableExtra.isEmpty())
                            && !MessagingController.MessagingStyle.class.equals(controller.getNotificationStyle())) {
                        if (!peopleHelper.isSummaryOfGroup(row)) {
                            canHideWhenCollapsed = false;
                        } else {
                            // Returns true as soon as one logical child has a ranking and would
                            // itself be hidden; the recursion reloads the shared ranking for each
                            // child.
                            Iterator<NotificationEntry> iterator = peopleHelper.getLogicalChildren(row).iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    canHideWhenCollapsed = false;
                                    break;
                                }
                                NotificationEntry person = iterator.next();
                                if (rankingMap.getRanking(person.key, ranking)
                                        && shouldHideRow(person.importance, person.sbn)) {
                                    canHideWhenCollapsed = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        canHideWhenCollapsed = true;
                    }
                }
            } else {
                canHideWhenCollapsed = true;
            }

            return canHideWhenCollapsed;

        }
        return false;
    }

    /**
     * Copies the shared ranking's values into entry; the caller must first fill ranking for
     * entry.key, as updateRanking does.
     */
    public final void applyRanking(NotificationEntry entry) {
        final NotificationListenerService.Ranking ranking = this.ranking;
        entry.ambient = ranking.isAmbient();
        entry.importance = ranking.getImportance();
        if (channelsEnabled) {
            entry.channel = ranking.getChannel();
        }
        entry.suppressedVisualEffects = ranking.getSuppressedVisualEffects();
        // Smart actions and replies are read by reflection; a failure or a null result leaves an
        // empty list or an empty array on the entry.
        if (SmartActionsReflection.smartActionsAvailable) {
            List actions = Collections.EMPTY_LIST;
            try {
                List<Notification.Action> smartActions = (List<Notification.Action>)
                        SmartActionsReflection.getSmartActionsMethod.invoke(ranking, null);
                if (smartActions != null) {
                    actions = MessagingController.convertActions(smartActions.toArray(new Notification.Action[0]), null);
                }
            } catch (Throwable ignore) {
            }
            entry.actions = actions;
            CharSequence[] smartReplies = new CharSequence[0];
            try {
                List<CharSequence> replies = (List<CharSequence>)
                        SmartActionsReflection.getSmartRepliesMethod.invoke(ranking, null);
                if (replies != null) {
                    smartReplies = replies.toArray(new CharSequence[0]);
                }
            } catch (Throwable ignore) {
            }
            entry.smartReplies = smartReplies;
        }
    }

    /**
     * A null map keeps the previous map and leaves the entries unchanged, but the sorted list is
     * still rebuilt.
     */
    public final void updateRanking(final NotificationListenerService.RankingMap rankingMap) {
        if (rankingMap != null) {
            this.rankingMap = rankingMap;
            synchronized (entries) {
                final int n = entries.size();
                for (int i = 0; i < n; i++) {
                    final NotificationEntry entry = entries.valueAt(i);
                    // Entries missing from the map keep their old ranking fields and hidden flag.
                    if (this.rankingMap.getRanking(entry.key, ranking)) {
                        applyRanking(entry);
                        // This must follow applyRanking, because shouldHideRow reads the
                        // importance just copied and the ranking just loaded.
                        entry.hidden = shouldHideRow(entry.importance, entry.sbn);
                    }
                }
            }
        }
        rebuildSortedList();
    }
}
