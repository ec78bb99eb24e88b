/*
 * Lets one Runnable type carry two jobs: kind 0 sets up the gesture detector of a
 * RemoteNotificationContainer target, and every other kind hands the target to
 * DefaultTaskExecutor.a.
 */
package com.welvelia.shades.stack;

import com.yandex.div.histogram.DefaultTaskExecutor;

/**
 * Runs one of two tasks on its target, chosen by kind.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target must match the cast for its kind, or run throws ClassCastException.
        switch (kind) {
            case 0:
                RemoteNotificationContainer.initGestureDetector((RemoteNotificationContainer) target);
                return;
            default:
                DefaultTaskExecutor.a((bo.a_2) target);
                break;
        }
    }
}
