/*
 * Forwards the target and a g9_2 to ts_2.b for kind 0; any other kind clears a ScreenController's
 * selection and applies visibility to the given view.
 */
package app.callbacks;

import android.view.View;

import app.panel.ScreenController;

import yads.g9_2;
import yads.ts_2;

public final class ViewRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object view;

    public ViewRunnable2(int kind, Object target, Object view) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ts_2.b((ts_2) this.target, (g9_2) this.view);
                return;
            default:
                {
                    ScreenController controller = (ScreenController) this.target;
                    View view = (View) this.view;
                    // The selection is reset to -1 before applyVisibility runs, so that call
                    // already sees no selected index.
                    controller.selectedIndex = -1;
                    controller.applyVisibility(view, true);
                    return;
                }
        }
    }
}
