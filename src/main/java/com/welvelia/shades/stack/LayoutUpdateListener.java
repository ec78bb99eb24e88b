package com.welvelia.shades.stack;

import android.view.View;

/**
 * Runs once after the next layout of the heads-up host: the collapse has been laid out, so the
 * touchable region is updated.
 */
public final class LayoutUpdateListener implements View.OnLayoutChangeListener {
    public final HeadsUpLayoutTracker tracker;

    public LayoutUpdateListener(HeadsUpLayoutTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        tracker.waitingForLayout = false;
        tracker.update();
    }
}
