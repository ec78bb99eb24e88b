/*
 * Deferred refresh for a QSControlCustomizer. It refreshes only when the customizer is attached
 * and pendingUpdate is set, then clears the flag, so later runs do nothing until the flag is set
 * again.
 */
package app.panel.controls;

import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;

public final class CustomizerUpdater implements Runnable {

    public final QSControlCustomizer customizer;

    public CustomizerUpdater(QSControlCustomizer customizerController) {
        this.customizer = customizerController;
    }

    @Override
    public final void run() {
        QSControlCustomizer controller = customizer;
        if (controller.attached && controller.pendingUpdate) {
            controller.refresh(true);
            controller.pendingUpdate = false;
        }
    }
}
