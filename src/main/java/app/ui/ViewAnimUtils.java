package app.ui;

import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackInterpolators;

public final class ViewAnimUtils {
    /**
     * Returns start at amount=0 and end at amount=1; lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float start, float end, float amount) {
        return (end * amount) + ((1.0f - amount) * start);
    }

    // Uses a hardware layer while partially transparent; drops it only if it was set here.
    public static void updateLayerType(View view, float alpha) {
        if (view.hasOverlappingRendering() && alpha > 0.0f && alpha < 1.0f) {
            if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.setTag(R.id.cross_fade_layer_type_changed_tag, Boolean.TRUE);
            }
        } else if (view.getLayerType() == View.LAYER_TYPE_HARDWARE && view.getTag(R.id.cross_fade_layer_type_changed_tag) != null
                && view.getTag(R.id.cross_fade_layer_type_changed_tag) != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * amount is fade progress: exactly 1 makes the view INVISIBLE, anything less makes an INVISIBLE
     * view visible again. GONE views stay GONE.
     */
    public static void fadeOut(View view, float amount, boolean remap) {
        view.animate().cancel();
        if (amount == 1.0f) {
            view.setVisibility(View.INVISIBLE);
        } else if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (remap) {
            // Compresses the fade so it completes at input 0.5833333; e.g. 0.29 becomes about
            // 0.497.
            amount = Math.min(amount / 0.5833333f, 1.0f);
        }
        float interpolation = StackInterpolators.ALPHA_OUT.getInterpolation(1.0f - amount);
        view.setAlpha(interpolation);
        updateLayerType(view, interpolation);
    }

    /**
     * Fades to transparent over 210 ms, then runs the action and sets GONE. Cancelling first stops
     * an earlier animation from still driving alpha.
     */
    public static void fadeOutAndRun(View view, Runnable runnable) {
        view.animate().cancel();
        view.animate().alpha(0.0f).setDuration(210L).setInterpolator(StackInterpolators.ALPHA_OUT).setStartDelay(0).withEndAction(new ViewHideRunnable(view, runnable));
        if (view.hasOverlappingRendering()) {
            view.animate().withLayer();
        }
    }

    /**
     * Mirror of fadeOut: only INVISIBLE views are made visible, GONE stays GONE.
     */
    public static void fadeIn(View view, float amount, boolean remap) {
        view.animate().cancel();
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (remap) {
            amount = Math.min(amount / 0.5833333f, 1.0f);
        }
        float interpolation = StackInterpolators.ALPHA_IN.getInterpolation(amount);
        view.setAlpha(interpolation);
        updateLayerType(view, interpolation);
    }
}
