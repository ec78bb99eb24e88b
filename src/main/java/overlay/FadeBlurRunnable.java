package overlay;

import android.view.animation.DecelerateInterpolator;

import elmelia.BlurRowLayout;
import elmelia.RevealAnimListener;

/**
 * Stretches the strip's centre bar across the width; RevealAnimListener then grows the side marks
 * and fades the strip out (100 + 240 + 220 + 300 ms, just before RemoveBlurRunnable at 860 ms).
 */
public final class FadeBlurRunnable implements Runnable {
    public final BlurRowLayout layout;

    public FadeBlurRunnable(BlurRowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // tileCount is set in onLayout: enough bar widths to cover the strip.
        layout.centerView.animate().scaleX(layout.tileCount).setInterpolator(new DecelerateInterpolator())
                .setDuration(240).setListener(new RevealAnimListener(layout)).start();
    }
}
