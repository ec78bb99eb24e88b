/*
 * Serves as the end action of fadeOutAndRun's fade: it runs the caller's runnable first, when
 * there is one, and then sets the view to GONE, so the runnable still sees the view's earlier
 * visibility.
 */
package app.ui;

import android.view.View;

// Runs an optional end action, then hides the view.
public final class ViewHideRunnable implements Runnable {
    public final View view;
    public final Runnable endAction;

    public ViewHideRunnable(View view, Runnable runnable) {
        this.endAction = runnable;
        this.view = view;
    }

    public void run() {
        if (this.endAction != null) {
            this.endAction.run();
        }
        this.view.setVisibility(View.GONE);
    }
}
