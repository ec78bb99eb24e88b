/*
 * Runs tk2.c on the target for kind 0; any other kind removes the clip bounds from a QSPanel.
 */
package app.callbacks;

import android.view.View;

import com.welvelia.shades.panel.qs.QSPanel;

import yads.tk2;

public final class ViewClipRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ViewClipRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                tk2.c((tk2) target);
                return;
            default:
                {
                    View view = (QSPanel) target;
                    // Passing null to setClipBounds removes any clip rectangle, so the whole panel
                    // draws again.
                    view.setClipBounds(null);
                    return;
                }
        }
    }
}
