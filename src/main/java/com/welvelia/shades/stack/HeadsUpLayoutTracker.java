package com.welvelia.shades.stack;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the heads-up window's touchable region up to date while a heads-up is pinned, the panel is
 * expanded, or a collapse is still waiting for its layout.
 */
public final class HeadsUpLayoutTracker implements ViewTreeObserver.OnComputeInternalInsetsListener {
    public final StackHeadsUpManager manager;
    public final View hostView;
    public final int statusBarHeight;
    public boolean waitingForLayout;
    public boolean listening;

    public HeadsUpLayoutTracker(StackHeadsUpManager manager, View hostView, int statusBarHeight) {
        this.manager = manager;
        this.hostView = hostView;
        this.statusBarHeight = statusBarHeight;
    }

    public void update() {
        boolean needed = manager.hasPinned() || manager.isExpandedState() || waitingForLayout;
        if (needed != listening) {
            listening = needed;
            if (needed) {
                hostView.getViewTreeObserver().addOnComputeInternalInsetsListener(this);
            } else {
                hostView.getViewTreeObserver().removeOnComputeInternalInsetsListener(this);
            }
        }
    }

    @Override
    public void onComputeInternalInsets(ViewTreeObserver.InternalInsetsInfo info) {
        manager.updateTouchableRegion(info, manager.isExpandedState());
    }
}
