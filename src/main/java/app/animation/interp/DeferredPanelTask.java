package app.animation.interp;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import com.welvelia.shades.panel.cc.QSControlCenterPanel;

import deferred.DeferredAction;

/**
 * One runnable for three deferred jobs chosen by taskId. target must be the type that id expects,
 * or the cast throws ClassCastException.
 */
public final class DeferredPanelTask implements Runnable {

    public final Object target;
    public final int taskId;

    public DeferredPanelTask(Object object, int taskId) {
        super();
        this.taskId = taskId;
        this.target = object;
    }

    @Override
    public void run() {
        int width;
        int height;
        View view;
        int i2 = this.taskId;
        Object object = this.target;

        switch (i2) {
            // Id 1 completes a DeferredAction.
            case 1 -> {
                DeferredAction.complete((DeferredAction) object);

                return;
            }
            case 0 -> {
                // Size the mirror content to match the panel used by the current layout mode
                QSControlCenterPanel panel = (QSControlCenterPanel) object;
                // Layout mode 1 copies the header panel's size, any other mode the content
                // panel's. Sizes are read now, so they are zero before the panel is laid out.
                if (panel.layoutMode == 1) {
                    BrightnessMirror mirror = panel.brightnessMirror;
                    width = panel.headerPanel.getWidth();
                    height = panel.headerPanel.getHeight();
                    view = mirror.mirrorContent;
                    view.getLayoutParams().width = width;
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                } else {
                    BrightnessMirror mirror = panel.brightnessMirror;
                    width = panel.contentPanel.getWidth();
                    height = panel.contentPanel.getHeight();
                    view = mirror.mirrorContent;
                    view.getLayoutParams().width = width;
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
                return;
            }
            // Any other id shows a ContentLoadingProgressBar.
            default -> {
                // Show the progress bar
                ContentLoadingProgressBar loadingProgressBar = (ContentLoadingProgressBar) object;
                int i = ContentLoadingProgressBar.d;
                loadingProgressBar.getClass();
                System.currentTimeMillis();
                // Visibility is set directly.
                loadingProgressBar.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
