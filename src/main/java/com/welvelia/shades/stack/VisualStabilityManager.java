package com.welvelia.shades.stack;

import java.util.ArrayList;

/**
 * Holds back reordering (and removals) while the user looks at the expanded panel; callbacks
 * waiting for reordering run once the panel is collapsed.
 */
public final class VisualStabilityManager {
    public interface Callback {
        void clearPendingRemovals();
    }

    public boolean reorderingAllowed = true;
    public final ArrayList<Callback> reorderingAllowedCallbacks = new ArrayList<>();

    public void setPanelExpanded(boolean expanded) {
        reorderingAllowed = !expanded;
        if (reorderingAllowed) {
            ArrayList<Callback> callbacks = new ArrayList<>(reorderingAllowedCallbacks);
            reorderingAllowedCallbacks.clear();
            for (Callback callback : callbacks) callback.clearPendingRemovals();
        }
    }
}
