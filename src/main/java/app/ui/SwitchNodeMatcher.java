package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import functions.JsonFilter;

import org.json.JSONArray;

// Clicks a switch or checkbox node (or its parent), or maps a JSON array for an ad object.
public final class SwitchNodeMatcher implements AccessibilityTreeWalker.NodeFilter, JsonFilter {
    public final Object target;

    public SwitchNodeMatcher(Object obj) {
        this.target = obj;
    }

    /**
     * Needs target to be an AccessibilityTreeWalker. Accepts the first node whose class name
     * contains switch or checkbox, in any case. It clicks that node, or its parent when the node
     * isn't clickable, and clears the walker's searching flag.
     */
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
                    AccessibilityTreeWalker.clickNode(node.getParent());
                }
                task.searching = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Needs target to be a b_2 and obj a JSONArray; other types throw ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        return com.applovin.impl.sdk.ad.b_2.B((com.applovin.impl.sdk.ad.b_2) this.target, (JSONArray) obj);
    }
}
