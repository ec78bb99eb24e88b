package com.welvelia.shades.widgets;

import yads.vk2;

/**
 * Kind 0 expects a TipsLayout target. Every other kind casts the target to vk2, so a mismatched
 * target throws.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TipsLayout.openTilesConfig(((TipsLayout) this.target));
                return;
            default:
                vk2.a(((vk2) this.target));
        }
    }
}
