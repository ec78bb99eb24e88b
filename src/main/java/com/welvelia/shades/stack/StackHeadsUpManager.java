/*
 * Extends the heads-up manager with pooled StackHeadsUpEntry objects, host layout tracking and
 * deferred removal. When an entry's timer fires while the suppression tracker disallows
 * reordering, the entry goes into pendingRemovals and this manager registers as a tracker
 * listener. While the user drags a heads-up it goes into removeCandidates instead, and otherwise
 * removeEntry runs. clearPendingRemovals removes parked entries that are still shown, and any
 * refresh takes an entry out of both sets. updateTouchableRegion derives the host window's touch
 * region from insets, cutout side and the top pinned row.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.SystemClock;
import android.util.ArraySet;
import android.util.Pools;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;

import app.animation.state.NotificationEntry;
import com.welvelia.micontrolcenter.R;
import app.panel.PanelEventListener;
import host.StackHostImpl;
import app.shade.util.DimenUtils;

import java.util.Iterator;
import java.util.Stack;

public final class StackHeadsUpManager extends HeadsUpManager implements SuppressionTracker.SuppressionListener,
        PanelEventListener {
    public final View hostView;

    public final HeadsUpLayoutTracker layoutTracker;
    public final GroupManager rowLookup;

    public final SuppressionTracker listener;
    /**
     * Status bar height plus padding; the touch region over a pinned row extends below the row by
     * this much.
     */
    public final int headsUpTopMargin;
    /**
     * Downward shift applied to the cutout bounds before they join the touch region.
     */
    public final int cutoutTopMargin;

    /**
     * While true, updateTouchableRegion leaves the insets unchanged.
     */
    public boolean isHidden;

    public int topInset;
    /**
     * Where topInset is trimmed from the touch region: 0 trims the bottom, 1 the right, any other
     * value the left.
     */
    public int cutoutSide;
    public boolean isExpanded;
    /**
     * Gates setExpanded; isExpanded is set alongside it and feeds the base pinning rule.
     */
    public boolean isExpandedMode;

    /**
     * Set by the touch helper during a drag; while true, removal timers park entries in
     * removeCandidates.
     */
    public boolean isTrackingHeadsUp;
    /**
     * Keys whose next removeEntry call without skipFade skips the minimum-display wait; each key
     * is consumed on use.
     */
    public final ArraySet<String> pendingRemoveKeys = new ArraySet<>();
    /**
     * Entries whose timer fired during a drag; a refresh takes an entry out again.
     */
    public final ArraySet<NotificationEntry> removeCandidates = new ArraySet<>();
    /**
     * Entries whose timer fired while reordering was disallowed. clearPendingRemovals removes the
     * ones still shown, and a refresh takes an entry out again.
     */
    public final ArraySet<NotificationEntry> pendingRemovals = new ArraySet<>();
    /**
     * Reused for getLocationOnScreen, so each region update avoids allocating an array.
     */
    public final int[] locationBuffer = new int[2];
    public final Region touchableRegion = new Region();

    public boolean needsLayout;

    /**
     * LIFO pool. acquire pops a released entry or builds a new one, and release always accepts the
     * entry and returns true.
     */
    public final Pools.Pool<StackHeadsUpEntry> entryPool = new Pools.Pool<StackHeadsUpEntry>() {
        private final Stack<StackHeadsUpEntry> pool = new Stack<>();

        @Override
        public StackHeadsUpEntry acquire() {
            StackHeadsUpEntry entry = !this.pool.isEmpty() ? this.pool.pop() : null;
            return entry != null ? entry : new StackHeadsUpEntry();
        }

        @Override
        public boolean release(StackHeadsUpEntry instance) {
            this.pool.push(instance);
            return true;
        }
    };
    public StackHost stackHolder;

    public StackHeadsUpManager(Context context, View hostView, GroupManager stackScrollLayoutController,
                               SuppressionTracker stackScrollLayout, int statusBarHeight) {
        super(context);
        this.hostView = hostView;
        layoutTracker = new HeadsUpLayoutTracker(this, hostView, statusBarHeight);
        rowLookup = stackScrollLayoutController;
        listener = stackScrollLayout;
        this.statusBarHeight = statusBarHeight;
        Resources resources = context.getResources();
        headsUpTopMargin = statusBarHeight + resources.getDimensionPixelSize(R.dimen.heads_up_status_bar_padding);
        cutoutTopMargin = resources.getDimensionPixelSize(R.dimen.display_cutout_margin_consumption);
        // Each pinned-state flip reported by the base class updates the layout tracker.
        addListener(new PanelEventListener() {
            @Override
            public final void onVisibilityChanged(boolean hasPinned) {
                layoutTracker.update();
            }
        });
    }

    @Override
    public final HeadsUpEntry createEntry() {
        StackHeadsUpEntry entry = this.entryPool.acquire();
        return entry;
    }

    @Override
    public final void clearPendingRemovals() {
        StackHostImpl host = (StackHostImpl) stackHolder;
        // Going-away animations are off while parked entries are removed in bulk and turned back
        // on afterwards. Entries already removed by another path fail the containsKey check and
        // are skipped.
        host.stackLayout.setHeadsUpGoingAwayAnimationsAllowed(false);
        Iterator<NotificationEntry> it = pendingRemovals.iterator();
        while (it.hasNext()) {
            NotificationEntry entry = it.next();
            if (entries.containsKey(entry.key)) {
                removeNotification(entry);
            }
        }

        pendingRemovals.clear();
        host = (StackHostImpl) stackHolder;
        host.stackLayout.setHeadsUpGoingAwayAnimationsAllowed(true);
    }

    @Override
    public final void onEntryRemoved(HeadsUpEntry headsUpEntry) {
        // The entry goes back to the pool after super.onEntryRemoved has reset it, so reused
        // entries start cleared. A null argument is pushed too, and acquire treats a popped null
        // as empty and builds a new entry.
        super.onEntryRemoved(headsUpEntry);
        this.entryPool.release((StackHeadsUpEntry) headsUpEntry);
    }

    public final boolean isExpandedState() {
        return this.isExpandedMode;
    }

    /**
     * Passing the current value does nothing. Collapsing defers the tracker update to the host
     * view's next layout through LayoutUpdateListener; expanding updates at once.
     */
    public final void setExpanded(boolean isExpanded) {
        if (isExpanded != this.isExpandedMode) {
            // HeadsUpManager decides pinning by isExpanded.
            this.isExpandedMode = this.isExpanded = isExpanded;
            HeadsUpLayoutTracker track = this.layoutTracker;

            if (!isExpanded) {
                track.waitingForLayout = true;
                track.hostView.addOnLayoutChangeListener(new LayoutUpdateListener(track));
            } else {
                track.update();
            }
        }
    }

    /**
     * Applies only to a stack entry whose row is pinned, and only when the held state changes.
     * Holding cancels the timer and makes the entry sticky. Releasing restarts the timer with
     * refresh(false), keeping postTime.
     */
    public final void setEntryHeld(NotificationEntry entry, boolean held) {
        HeadsUpEntry headsUpEntry = (HeadsUpEntry) this.getEntry(entry.key);

        if (headsUpEntry instanceof StackHeadsUpEntry) {
            ExpandableNotificationRow row = entry.row;
            if (row != null && row.isPinned) {
                StackHeadsUpEntry stackHeadsUpEntry = (StackHeadsUpEntry) headsUpEntry;

                if (stackHeadsUpEntry.held != held) {
                    stackHeadsUpEntry.held = held;
                    if (held) {
                        stackHeadsUpEntry.cancelRemoveCallback();
                    } else {
                        stackHeadsUpEntry.refresh(false);
                    }
                }
            }
        }
    }

    public final void updateTouchableRegion(ViewTreeObserver.InternalInsetsInfo internalInsetsInfo, boolean visible) {
        // From API level 31 on the insets are never changed here.
        if (Build.VERSION.SDK_INT >= 31) {
            return;
        }

        // Also untouched when visible with a zero topInset or when hidden. Visible with an inset
        // trims the full host area; not visible limits touches to the heads-up area.
        if (!visible || this.topInset != 0) {
            if (!this.isHidden) {
                Region region = this.touchableRegion;
                View view = this.hostView;
                if (visible) {
                    if (this.cutoutSide == 0) {
                        region.set(0, 0, view.getWidth(), view.getHeight() - this.topInset);
                    } else if (cutoutSide == 1) {
                        region.set(0, 0, view.getWidth() - this.topInset, view.getHeight());
                    } else {
                        region.set(this.topInset, 0, view.getWidth(), view.getHeight());
                    }
                } else {
                    NotificationEntry entry = getTopNotification();

                    // The region spans from the top of the screen to the row's intrinsic height
                    // plus headsUpTopMargin, using the group summary for a child row when one
                    // exists. Example: row at x 40, width 1000, intrinsic height 200, margin 90
                    // gives (40,0)-(1040,290).
                    if (this.hasPinnedEntries && entry != null) {

                        ExpandableNotificationRow row = entry.row;

                        if (row.isChildInGroup()) {
                            ExpandableNotificationRow parent = this.rowLookup.getGroupSummary(row.getStatusBarNotification());

                            if (parent != null) {
                                row = parent;
                            }
                        }

                        int[] location = this.locationBuffer;
                        row.getLocationOnScreen(location);
                        int startX = location[0];

                        region.set(startX, 0, row.getWidth() + startX, row.getIntrinsicHeight() + headsUpTopMargin);
                    } else {
                        // With nothing pinned, only the top strip of statusBarHeight is touchable,
                        // plus the cutout bounds shifted down by cutoutTopMargin.
                        region.set(0, 0, view.getWidth(), this.statusBarHeight);

                        DisplayCutout displayCuoff = view.getRootWindowInsets().getDisplayCutout();

                        if (displayCuoff != null) {
                            Rect rect = new Rect();
                            DimenUtils.getCutoutBounds(displayCuoff, rect);
                            rect.offset(0, this.cutoutTopMargin);
                            region.union(rect);
                        }
                    }
                }

                internalInsetsInfo.setTouchableInsets(3);
                internalInsetsInfo.touchableRegion.set(this.touchableRegion);
            }
        }
    }



    public interface StackHost {
    }

    /**
     * Adds a held flag that makes the entry sticky while set; reset clears it.
     */
    public final class StackHeadsUpEntry extends HeadsUpEntry {
        public boolean held;

        public StackHeadsUpEntry() {
            super();
        }

        @Override
        public final void setTouchedByUser(boolean touchedByUser) {
            if (this.touchedByUser == touchedByUser) {
                return;
            }
            this.touchedByUser = touchedByUser;
            if (touchedByUser) {
                cancelRemoveCallback();
            } else {
                refresh(false);
            }
        }

        @Override
        public final boolean isSticky() {
            return super.isSticky() || this.held;
        }

        @Override // com.welvelia.shades.stack.HeadsUpManager.HeadsUpEntry
        public final void reset() {
            super.reset();
            this.held = false;
        }

        @Override // com.welvelia.shades.stack.HeadsUpManager.HeadsUpEntry
        public final void setEntry(NotificationEntry entry) {
            // removeRunnable is assigned before refresh, so the timer posted there has a runnable.
            // Removal waits while reordering is not allowed or while the user drags the heads-up.
            Runnable remover = () -> {
                if (!listener.reorderingAllowed) {
                    pendingRemovals.add(entry);
                    if (!listener.listeners.contains(StackHeadsUpManager.this)) {
                        listener.listeners.add(StackHeadsUpManager.this);
                    }
                } else if (!isTrackingHeadsUp) {
                    removeEntry(entry.key, false);
                } else {
                    removeCandidates.add(entry);
                }
            };
            this.notification = entry;
            this.removeRunnable = remover;
            this.postTime = SystemClock.elapsedRealtime() + StackHeadsUpManager.this.displayDuration;
            refresh(true);
        }

        @Override // com.welvelia.shades.stack.HeadsUpManager.HeadsUpEntry
        public final void refresh(boolean refresh) {
            // super.refresh reposts the timer first. The entry then leaves both parking sets, so
            // an earlier parked removal no longer applies to it.
            super.refresh(refresh);
            if (StackHeadsUpManager.this.removeCandidates.contains(this.notification)) {
                StackHeadsUpManager.this.removeCandidates.remove(this.notification);
            }
            if (StackHeadsUpManager.this.pendingRemovals.contains(this.notification)) {
                StackHeadsUpManager.this.pendingRemovals.remove(this.notification);
            }
        }
    }
}
