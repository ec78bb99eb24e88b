/*
 * Runnable that picks its work by kind. Kind 0 treats target as a TaskGroup.InnerTask and action
 * as an exit task. Every other kind treats target as a WebView and action as a WebViewInjector and
 * runs the injection.
 */
package app.panel;

import android.webkit.WebView;

import app.web.WebViewSupport;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable action;

    public DelayedTask(int kind, Object target, Runnable action) {
        this.kind = kind;
        this.target = target;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NotificationController.TaskGroup.InnerTask innerTask =
                        (NotificationController.TaskGroup.InnerTask) this.target;
                com.vungle.ads.internal.o_2 delayedExit =
                        (com.vungle.ads.internal.o_2) this.action;
                NotificationController controller = innerTask.group.controller;
                // While the owning controller's stack scroller is animating, the exit task is
                // posted to the controller's handler to run 400 ms later. Otherwise it runs at
                // once.
                if (controller.stackScroller.isAnimating()) {
                    controller.handler.postDelayed(delayedExit, 400L);
                } else {
                    delayedExit.run();
                }
                return;
            }
            default:
                WebViewSupport.WebViewInjector.inject(
                        (WebView) this.target,
                        (WebViewSupport.WebViewInjector) this.action);
                return;
        }
    }
}
