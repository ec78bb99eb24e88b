package com.welvelia.shades.widgets;


/**
 * Kind 0 expects a TipsLayout target and opens the tile shortcut setup.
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
        }
    }
}
