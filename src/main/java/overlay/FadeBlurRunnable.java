package overlay;

import android.view.View;

import elmelia.BlurRowLayout;

/**
 * Shows the strip's side marks and fades the whole strip out before it is removed.
 */
public final class FadeBlurRunnable implements Runnable {
    public final BlurRowLayout layout;

    public FadeBlurRunnable(BlurRowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.leftView.setVisibility(View.VISIBLE);
        layout.rightView.setVisibility(View.VISIBLE);
        layout.animate().alpha(0f).setDuration(700);
    }
}
