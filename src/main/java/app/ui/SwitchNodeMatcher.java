/*
 * Acts as the NodeFilter that ends an AccessibilityTreeWalker search at the first node whose class
 * name contains switch or checkbox in any letter case. target must be that walker, since matches
 * casts it before checking the node.
 */
package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import common.AccessibilityTreeWalker;

// Clicks a switch or checkbox node (or its parent).
public final class SwitchNodeMatcher implements AccessibilityTreeWalker.NodeFilter {
    public final Object target;

    public SwitchNodeMatcher(Object target) {
        this.target = target;
    }

    @Override
    public boolean matches(AccessibilityNodeInfo node) {
        AccessibilityTreeWalker task = (AccessibilityTreeWalker) target;
        String className = (String) node.getClassName();
        if (className != null) {
            String lowerCase = className.toLowerCase();
            if (lowerCase.contains("switch") || lowerCase.contains("checkbox")) {
                if (node.isClickable()) {
                    AccessibilityTreeWalker.clickNode(node);
                } else {
                    // A control that is not clickable itself, such as a switch inside a clickable
                    // row, is clicked through its parent.
                    AccessibilityTreeWalker.clickNode(node.getParent());
                }
                // Clears the walker's searching flag and returns true so the walk stops at this
                // node.
                task.searching = false;
                return true;
            }
        }
        return false;
    }
}
