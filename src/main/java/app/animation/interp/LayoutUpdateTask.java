/*
 * Sizes the brightness mirror's content to the header panel in layout mode 1, or to the content
 * panel otherwise, then asks the panel to update its layout. The sizes come from the panels' last
 * layout pass, so before any layout both read as 0.
 */
package app.animation.interp;

import android.view.View;

import com.welvelia.shades.panel.cc.QSControlCenterPanel;

/** Runnable that resizes the brightness mirror content to the active panel and refreshes the panel layout. */
public final class LayoutUpdateTask implements Runnable {
    public final QSControlCenterPanel.PanelCallback owner;

    public LayoutUpdateTask(QSControlCenterPanel.PanelCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        QSControlCenterPanel panel = this.owner.outer;
        int mode = QSControlCenterPanel.defaultLayoutMode;

        if (panel.layoutMode == 1) {
            BrightnessMirror mirror = panel.brightnessMirror;
            int width = panel.headerPanel.getWidth();
            int height = panel.headerPanel.getHeight();
            View view = mirror.mirrorContent;
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            // requestLayout is needed for the changed layout params to take effect on the next
            // pass.
            view.requestLayout();
        } else {
            BrightnessMirror mirror = panel.brightnessMirror;
            int width = panel.contentPanel.getWidth();
            int height = panel.contentPanel.getHeight();
            View view = mirror.mirrorContent;
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            view.requestLayout();
        }

        // The panel layout is refreshed only after the mirror has been resized.
        panel.updateLayout();
    }
}
