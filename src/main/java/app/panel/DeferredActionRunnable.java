/*
 * Runs one of three deferred actions on a stored target, chosen by the opcode given at
 * construction.
 */
package app.panel;

import android.accessibilityservice.AccessibilityService;

import com.yandex.div.core.view2.errors.VariableMonitorView;

import app.tiles.ScreenshotTile;

public final class DeferredActionRunnable implements Runnable {

    public final int opcode;
    public final Object target;

    public DeferredActionRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public void run() {
        // The target's runtime type must match the opcode or the cast throws: 0 expects a
        // NotificationController, 1 a VariableMonitorView passed to that class's static method,
        // and any other value a ScreenshotTile whose service takes a screenshot.
        switch (opcode) {
            case 0:
                NotificationController nc = (NotificationController) target;
                nc.runDeferredUpdate();
                break;
            case 1:
                VariableMonitorView.a((VariableMonitorView) target);
                break;
            default:
                ((AccessibilityService) ((ScreenshotTile) target).service).performGlobalAction(
                        AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                break;
        }
    }
}
