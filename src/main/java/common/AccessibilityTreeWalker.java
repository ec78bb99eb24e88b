package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State of the accessibility tree scans: the service context and prefs, the node found so far and
 * its score, and the queue the scan walks.
 */
public final class AccessibilityTreeWalker {
    public static boolean debug;
    public Context context;
    public AccessibilityNodeInfo rootNode;
    public SharedPreferences prefs;
    public String prefKey;
    public final HashMap<String, AccessibilityNodeInfo> nodeCache = new HashMap<>();
    public final Rect bounds = new Rect();
    public final ArrayList<AccessibilityNodeInfo> queue = new ArrayList<>();
    public final int screenHeight;
    public boolean scanning;
    public boolean searching;
    public AccessibilityNodeInfo found;
    public double bestScore;
    // When set, a mobile data tile that cannot be clicked does not open the network settings
    public boolean fallbackDisabled;

    public AccessibilityTreeWalker(Context context, int statusBarHeight) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.screenHeight = statusBarHeight;
    }

    /**
     * Accepts the node the scan stops at.
     */
    public interface NodeFilter {
        boolean matches(AccessibilityNodeInfo node);
    }

    public static String normalize(CharSequence text) {
        return String.valueOf(text).toLowerCase().trim();
    }

    public static boolean clickNode(AccessibilityNodeInfo node) {
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public static void clearQueue(ArrayList<AccessibilityNodeInfo> queue) {
        for (AccessibilityNodeInfo node : queue) {
            if (node != null) {
                node.recycle();
            }
        }
        queue.clear();
    }

    /**
     * Releases the ancestors climbed while saving a node position.
     */
    public static void saveNodePath(List<AccessibilityNodeInfo> nodes) {
        for (AccessibilityNodeInfo node : nodes) {
            try {
                node.recycle();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The root of the system UI window, where the open quick settings are; null when none.
     */
    public AccessibilityNodeInfo findQsPanel(List<AccessibilityWindowInfo> windows) {
        for (AccessibilityWindowInfo window : windows) {
            AccessibilityNodeInfo root = window.getRoot();
            if (root != null && "com.android.systemui".contentEquals(root.getPackageName())) {
                return root;
            }
            if (root != null) {
                root.recycle();
            }
        }
        return null;
    }

    /**
     * The system's label of the mobile data tile, in its language.
     */
    public String getDefaultLabel() {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication("com.android.systemui");
            return res.getString(res.getIdentifier("quick_settings_cellular_detail_title", "string", "com.android.systemui"));
        } catch (Exception e) {
            return "Mobile data";
        }
    }

    public boolean clickChildAt(int index, AccessibilityNodeInfo grid) {
        return clickNode(grid.getChild(index));
    }
}
