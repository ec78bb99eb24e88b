package app.ui;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Predicate that matches large list containers.
 * Finds nodes that have 9+ children and whose top exceeds 1.5 times the walker's screen height value.
 * Also passes {@code x6.m_2} values through unchanged.
 */
public final class LargeContainerFilter implements AccessibilityTreeWalker.NodeFilter,
        v5.e0_2.a_2, uc.e_2 {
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

    @Override
    public Object apply(Object value) {
        x6.e_2 holder = (x6.e_2) owner;
        x6.m_2 item = (x6.m_2) value;
        holder.getClass();
        return item;
    }
}
