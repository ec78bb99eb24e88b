package app.notification;

import com.welvelia.shades.media.MediaOutputChooser;

/**
 * Runs when a hide animation ends. Kind 2: the output chooser has slid out, so its window is
 * removed and the chooser lets go of its receiver and Bluetooth callbacks.
 */
public final class AnimationEndAction implements Runnable {
    public final Object target;
    public final int kind;

    public AnimationEndAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                MediaOutputChooser chooser = (MediaOutputChooser) target;
                chooser.windowManager.removeViewImmediate(chooser.scrimView);
                chooser.release();
                break;
        }
    }
}
