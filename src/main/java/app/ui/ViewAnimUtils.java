package app.ui;

import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackInterpolators;

import state.AnimationState;

public final class ViewAnimUtils {
    /**
     * Active now but not before.
     */
    public static final boolean isAppearing(AnimationState animationState) {
        return !animationState.previouslyActive && animationState.active;
    }

    /**
     * Same transition as isDismissing, but only while the state is not yet consumed.
     */
    public static final boolean isGone(AnimationState animationState) {
        return !animationState.isConsumed() && animationState.previouslyActive && !animationState.active;
    }

    public static final boolean isDismissing(AnimationState animationState) {
        return animationState.previouslyActive && !animationState.active;
    }

    /**
     * Delta from previousPosition to position. A consumed state reports 0 unless z asks for the
     * raw delta.
     */
    public static final long getCurrentOffset(AnimationState animationState, boolean z) {
        long d = geometry.ScrollMath.subtract(animationState.position, animationState.previousPosition);
        if (!z && animationState.isConsumed()) {
            return 0;
        }
        return d;
    }

    /**
     * position and j2 pack two floats as raw bits, x in the high 32 bits and y in the low 32; j
     * packs two ints, width and height. The j2 margin applies only when type is 1, otherwise it is
     * 0. True when x is outside [-mx, w+mx] or y is outside [-my, h+my].
     */
    public static final boolean isOutOfBounds(AnimationState animationState, long j, long j2) {
        float f = animationState.type == 1 ? 1.0f : 0.0f;
        long j3 = animationState.position;
        float intBitsToFloat = Float.intBitsToFloat((int) (j3 >> 32));
        float intBitsToFloat2 = Float.intBitsToFloat((int) (4294967295L & j3));
        float intBitsToFloat3 = Float.intBitsToFloat((int) (j2 >> 32)) * f;
        float intBitsToFloat4 = Float.intBitsToFloat((int) (j2 & 4294967295L)) * f;
        return intBitsToFloat > ((float) ((int) (j >> 32))) + intBitsToFloat3 || intBitsToFloat < (-intBitsToFloat3) || intBitsToFloat2 < (-intBitsToFloat4) || intBitsToFloat2 > intBitsToFloat4 + ((float) ((int) (j & 4294967295L)));
    }

    /**
     * Returns f at t=0 and f2 at t=1; lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float f, float f2, float f3) {
        return (f2 * f3) + ((1.0f - f3) * f);
    }

    // Uses a hardware layer while partially transparent; drops it only if it was set here.
    public static void updateLayerType(View view, float f) {
        if (view.hasOverlappingRendering() && f > 0.0f && f < 1.0f) {
            if (view.getLayerType() != 2) {
                view.setLayerType(2, null);
                view.setTag(R.ViewIds.cross_fade_layer_type_changed_tag, Boolean.TRUE);
            }
        } else if (view.getLayerType() == 2 && view.getTag(R.ViewIds.cross_fade_layer_type_changed_tag) != null
                && view.getTag(R.ViewIds.cross_fade_layer_type_changed_tag) != null) {
            view.setLayerType(0, null);
        }
    }

    /**
     * f is fade progress: exactly 1 makes the view INVISIBLE, and anything less makes an INVISIBLE
     * view visible again. GONE views stay GONE.
     */
    public static void fadeOut(View view, float f, boolean z) {
        view.animate().cancel();
        if (f == 1.0f) {
            view.setVisibility(4);
        } else if (view.getVisibility() == 4) {
            view.setVisibility(0);
        }
        if (z) {
            // Compresses the fade so it completes at input 0.5833333; e.g. f=0.29 becomes about
            // 0.497.
            f = Math.min(f / 0.5833333f, 1.0f);
        }
        float interpolation = StackInterpolators.ALPHA_OUT.getInterpolation(1.0f - f);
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
    public static void fadeIn(View view, float f, boolean z) {
        view.animate().cancel();
        if (view.getVisibility() == 4) {
            view.setVisibility(0);
        }
        if (z) {
            f = Math.min(f / 0.5833333f, 1.0f);
        }
        float interpolation = StackInterpolators.ALPHA_IN.getInterpolation(f);
        view.setAlpha(interpolation);
        updateLayerType(view, interpolation);
    }
}
