/*
 * Runs one of several deferred actions on a target object, chosen by the integer kind fixed at
 * construction. The target is cast to the type that kind expects, so a mismatched pair fails with
 * ClassCastException only when run.
 */
package app.dispatch;

import com.welvelia.shades.widgets.TipsLayout;

import yads.fd0;
import yads.vk2;
import yads.zc0;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                var controller = (ScrimController) target;
                // Kind 0 releases one reference and stores the new count before checking it. A
                // count of 1 becomes 0 and notifies the listener, while a count of 0 becomes -1
                // and throws with -1 as the message.
                int visibleCount = controller.referenceCount - 1;
                controller.referenceCount = visibleCount;
                if (visibleCount <= 0) {
                    if (visibleCount >= 0) {
                        controller.listener.onAllReleased();
                    } else {
                        throw new IllegalStateException(String.valueOf(controller.referenceCount));
                    }
                }
                break;
            }
            case 1: {
                TipsLayout.openWallpaperSettings((TipsLayout) target);
                break;
            }
            case 2: {
                fd0.a((zc0) target);
                break;
            }
            default:
                vk2.b((vk2) target);
        }
    }
}
