/*
 * Runnable that calls TipsLayout.openDontKillMyApp on its target for kind 0; the target must then
 * be a TipsLayout, and any other kind does nothing.
 */
package com.welvelia.shades.widgets;


public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TipsLayout.openDontKillMyApp((TipsLayout) target);
                break;
        }
    }
}
