/*
 * Ends a dismiss-all: clears the stack's dismiss-all flag first, then runs the callback, so the
 * callback already sees the flag cleared.
 */
package com.welvelia.shades.stack;

public final class DismissAllEndRunnable implements Runnable {
    public final NotificationStackScrollLayout stack;
    public final DismissAllCallback endAction;

    public DismissAllEndRunnable(NotificationStackScrollLayout stackScrollBase, DismissAllCallback endAction) {
        stack = stackScrollBase;
        this.endAction = endAction;
    }

    @Override
    public final void run() {
        stack.setDismissAllInProgress(false);
        endAction.run();
    }
}
