/*
 * One-shot layout callback for TilePreviewView: when the view is no wider than fullWidth, it
 * shrinks fullWidth to the width minus both insets and recomputes icon spacing, then removes
 * itself.
 */
package com.welvelia.shades.widgets;

import android.view.ViewTreeObserver;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TilePreviewView owner;

    public LayoutReadyListener(TilePreviewView owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        if (owner.getWidth() <= owner.fullWidth) {
            owner.fullWidth = owner.getWidth() - (owner.inset * 2);
            owner.iconOffset = owner.baseHeight / 2f;
            owner.iconGap = (owner.fullWidth - owner.baseHeight) / 2.5f;
            owner.invalidate();
        }
        owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
