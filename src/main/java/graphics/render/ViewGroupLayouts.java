/*
 * Re-enables layout passes on a ViewGroup after layout was suppressed.
 */
package graphics.render;

import android.view.ViewGroup;

public final class ViewGroupLayouts {
    public static void unsuppressLayout(ViewGroup viewGroup) {
        viewGroup.suppressLayout(false);
    }
}
