package com.welvelia.shades.stack;

import android.view.View;

import app.panel.NotificationListener;
import app.animation.state.NotificationEntry;

import java.util.ArrayList;

public final class SuppressionTracker implements NotificationListener {
    public final ArrayList<SuppressionListener> listeners;

    public boolean keyguardShowing;
    public boolean showing;
    public boolean suppressed;

    public StackStateHost stateHost;
    public final w.b_2<View> pinnedViews;
    public final w.b_2<View> clippedViews;
    public final w.b_2<View> animatingViews;

    public SuppressionTracker() {
        listeners = new ArrayList<>();
        showing = true;
        // Starts suppressed, so every row is skipped until updateSuppressed sees both flags true.
        suppressed = true;
        pinnedViews = new w.b_2<>();
        clippedViews = new w.b_2<>();
        animatingViews = new w.b_2<>();
    }

    public final boolean shouldSkipRow(ExpandableNotificationRow row) {
        if (suppressed) return true;

        if (animatingViews.contains(row)) return true;
        if (clippedViews.contains(row)) return true;

        // A pinned row is skipped unless it is visible and its flags have bit 1 or bit 4 set (mask
        // 5). A missing view state counts as unset.
        if (pinnedViews.contains(row)) {
            AnimationFlags flags = row.getViewState();
            int pinned = flags != null ? (flags.flags &= 5) : 0;
            if (pinned == 0 || row.getVisibility() != View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    public final void updateSuppressed() {
        // Suppressed unless both showing and keyguardShowing are true.
        boolean newSuppressed = !(showing && keyguardShowing);

        if (suppressed != newSuppressed) {
            suppressed = newSuppressed;
            // Each listener fires once and is then dropped. Listeners must register again to hear
            // the next change.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onSuppressionChanged();
            }
            listeners.clear();
        }
    }

    @Override
    public final void onEntryUpdated(NotificationEntry entry, boolean suppressed) {
        // Only suppressed entries are recorded. Nothing in this class removes them.
        if (suppressed) pinnedViews.add(entry.contentView);
    }

    public interface SuppressionListener {
        void onSuppressionChanged();
    }
}
