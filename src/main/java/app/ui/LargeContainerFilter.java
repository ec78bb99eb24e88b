package app.ui;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import common.AccessibilityTreeWalker;

/**
 * Predicate that matches large list containers.
 * Finds nodes that have 9+ children and whose top exceeds 1.5 times the walker's screen height value.
 */
public final class LargeContainerFilter implements AccessibilityTreeWalker.NodeFilter {
    public final Object owner;

    public LargeContainerFilter(Object finder) {
        this.owner = finder;
    }

    @Override
    public boolean matches(AccessibilityNodeInfo node) {
        AccessibilityTreeWalker finder = (AccessibilityTreeWalker) owner;
        Rect bounds = finder.bounds;
        if (node.getChildCount() >= 9) {
            node.getBoundsInScreen(bounds);
            if ((float) bounds.top > (finder.screenHeight * 1.5f)) {
                finder.found = node;
                return true;
            }
        }
        return false;
    }
}
