package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;

import app.prefs.LayoutPrefsFragment;
import com.applovin.impl.h5_2;
import com.welvelia.shades.activities.LayoutActivity;

/**
 * Predicate matching any clickable node in the accessibility tree.
 * Also forwards an applovin function call and guards a preference change behind the pro check.
 */
public final class ClickableFilter implements AccessibilityTreeWalker.NodeFilter,
        r.a_2, Preference.c_2 {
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
    public Object apply(Object value) {
        return com.applovin.impl.sdk.ad.b_2.A((com.applovin.impl.sdk.ad.b_2) target, (h5_2) value);
    }

    @Override
    public boolean b(Object newValue) {
        LayoutPrefsFragment fragment = (LayoutPrefsFragment) target;
        if (!ProUtils.isPro() && IconShapes.isPremiumIcon((String) newValue)) {
            LayoutActivity activity = fragment.layoutActivity;
            activity.getClass();
            ProUtils.showProDialog(activity, "settings");
            return false;
        }
        return true;
    }
}
