/*
 * Keeps sets of notification row views and decides whether a row may be skipped. Each change in
 * whether reordering is allowed calls every registered SuppressionListener once and then drops
 * them all. Rows reported as suppressed through onEntryUpdated join pinnedViews.
 */
package com.welvelia.shades.stack;

import android.util.ArraySet;
import android.view.View;

import app.panel.NotificationListener;
import app.animation.state.NotificationEntry;

import java.util.ArrayList;

public final class SuppressionTracker implements NotificationListener {
    public final ArrayList<SuppressionListener> listeners;

    public boolean keyguardShowing;
    public boolean showing;
    public boolean reorderingAllowed;

    public NotificationStackScrollLayout stateHost;
    public final ArraySet<View> pinnedViews;
    public final ArraySet<View> clippedViews;
    public final ArraySet<View> animatingViews;

    public SuppressionTracker() {
        listeners = new ArrayList<>();
        showing = true;
        // Starts with reordering allowed, so no row is held until updateReorderingAllowed sees both
        // flags true.
        reorderingAllowed = true;
        pinnedViews = new ArraySet<>();
        clippedViews = new ArraySet<>();
        animatingViews = new ArraySet<>();
    }

    public final boolean shouldSkipRow(ExpandableNotificationRow row) {
        // Every row is skipped while reordering is allowed; the sets below only matter once it is
        // blocked.
        if (reorderingAllowed) return true;

        if (animatingViews.contains(row)) return true;
        if (clippedViews.contains(row)) return true;

        if (pinnedViews.contains(row)) {
            ExpandableViewState flags = row.getViewState();
            // Mask 5 tests bits 0 and 2; a pinned row with neither bit set, or with no view state,
            // is skipped.
            int pinned = flags != null ? (flags.flags & 5) : 0;
            // A pinned row that is invisible or gone is skipped even when its flags are set.
            if (pinned == 0 || row.getVisibility() != View.VISIBLE) {
                return true;
            }
        }

        // A row that is pinned, flagged and visible, or that is in none of the sets, is not
        // skipped.
        return false;
    }

    public final void updateReorderingAllowed() {
        // Reordering is allowed unless both showing and keyguardShowing are true.
        boolean newReorderingAllowed = !(showing && keyguardShowing);

        if (reorderingAllowed != newReorderingAllowed) {
            reorderingAllowed = newReorderingAllowed;
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).clearPendingRemovals();
            }
            // Listeners are one-shot: after a change they must register again to hear the next
            // one.
            listeners.clear();
        }
    }

    @Override
    public final void onEntryUpdated(NotificationEntry entry, boolean suppressed) {
        // An update that is not suppressed leaves the set unchanged.
        if (suppressed) pinnedViews.add(entry.row);
    }

    public interface SuppressionListener {
        void clearPendingRemovals();
    }
}
