package app.animation.interp;

import android.view.View;

import com.welvelia.shades.panel.cc.QSControlCenterPanel;

/**
 * Deferred job on the control centre chosen by taskId: 0 sizes the brightness mirror to the
 * panel's brightness row once it is laid out.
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
        Object object = this.target;

        switch (this.taskId) {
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
        }
    }
}
