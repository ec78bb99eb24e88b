package ui;

import android.view.MotionEvent;
import android.view.View;

public final class PanelUtils {
    /** Makes a header button shrink a little while pressed. */
    public static void setup(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            float scale = action == MotionEvent.ACTION_DOWN ? 0.9f : 1f;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
            }
            return false;
        });
    }

    /**
     * Rubber-band resistance: the result grows ever slower with the pull and never reaches
     * max. For example, a pull equal to max gives about 0.35 * max.
     */
    public static float resistance(float length, float max) {
        if (max <= 0) return 0;
        float fraction = Math.abs(length) / max;
        float result = max * (1 - 1 / (fraction * 0.55f + 1));
        return Math.signum(length) * result;
    }
}
