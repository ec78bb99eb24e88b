/*
 * Gives callers one static call that delegates to PanelView.collapseAll.
 */
package core.shades.common.panel;

import com.welvelia.shades.panel.PanelView;

public final class MetricsHelper {
    /** Closes every open shade. */
    public static void collapsePanels() {
        PanelView.collapseAll();
    }
}
