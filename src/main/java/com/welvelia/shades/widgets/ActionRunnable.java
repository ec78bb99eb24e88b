/*
 * Runnable that delays one of two UI actions until it runs. Kind 0 opens the accessibility action
 * of a TipsLayout, and kind 1 flings a PanelView toward its own flingTarget with zero velocity.
 * Any other kind does nothing.
 */
package com.welvelia.shades.widgets;

import com.welvelia.shades.panel.PanelView;

/**
 * kind picks the action and target must match its cast: 0 a TipsLayout, 1 a PanelView.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TipsLayout.openAccessibilityAction((TipsLayout) target);
                break;
            case 1:
                PanelView panelView = (PanelView) target;
                panelView.fling(0.0F, panelView.flingTarget, false);
                break;
        }
    }
}
