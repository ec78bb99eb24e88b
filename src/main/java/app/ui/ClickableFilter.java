/*
 * Serves two unrelated callbacks through one untyped target. As a tree-walker node filter it
 * stores the first clickable node in the walker's found field and reports a match. As a preference
 * change listener it rejects a new value that needs premium when the user is not pro, and opens
 * the pro dialog instead.
 */
package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;

import app.prefs.LayoutPrefsFragment;
import common.AccessibilityTreeWalker;
import com.welvelia.shades.activities.LayoutActivity;

/**
 * Predicate matching any clickable node in the accessibility tree.
 * Also guards a preference change behind the pro check.
 */
public final class ClickableFilter implements AccessibilityTreeWalker.NodeFilter,
        Preference.OnPreferenceChangeListener {
    /**
     * Cast to the type the invoked callback expects, so this must be a walker for matches and a
     * LayoutPrefsFragment for preference changes.
     */
    public final Object target;

    public ClickableFilter(Object target) {
        this.target = target;
    }

    @Override
    public boolean matches(AccessibilityNodeInfo node) {
        AccessibilityTreeWalker finder = (AccessibilityTreeWalker) target;
        if (node.isClickable()) {
            finder.found = node;
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LayoutPrefsFragment fragment = (LayoutPrefsFragment) target;
        // Returning false keeps the stored preference value unchanged.
        if (!ProUtils.isPro() && IconShapes.requiresPremium((String) newValue)) {
            LayoutActivity activity = fragment.layoutActivity;
            activity.getClass();
            ProUtils.showProDialog(activity, "settings");
            return false;
        }
        return true;
    }
}
