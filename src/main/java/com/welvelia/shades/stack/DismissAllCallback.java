package com.welvelia.shades.stack;

/** What runs once clear-all has swiped every row away. */
public interface DismissAllCallback {
    void run();
}
