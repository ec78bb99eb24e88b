/*
 * Turns a panel fraction into the alpha of a ScrimView's colour. setFraction stores the newest
 * fraction and registers a one-shot pre-draw listener, so several calls within one frame collapse
 * into one onPreDraw, which eases the fraction and passes it to applyAlpha. applyAlpha then sets
 * the colour at once, retargets a running animator, or starts a 220 ms decelerating one. Colour
 * and maximum alpha come from default shared preferences read once at construction.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.core.graphics.ColorUtils;

import elmelia.BlurStrategy;

public final class ScrimAlphaController implements ViewTreeObserver.OnPreDrawListener {
    public final ScrimView scrimView;
    public final DecelerateInterpolator interpolator;

    /**
     * Latest fraction from setFraction, read by the next onPreDraw.
     */
    public float pendingFraction;
    public float lastFraction;


    public boolean animating;
    public ValueAnimator animator;
    /**
     * The alpha currently shown; a call with an equal value makes applyAlpha do nothing.
     */
    public float animStartFraction;
    public float startAlpha;
    public boolean preDrawScheduled;

    public int scrimColor;
    public float maxAlpha;
    public BlurStrategy alphaListener;

    public ScrimAlphaController(ScrimView scrimView) {
        interpolator = new DecelerateInterpolator();
        this.scrimView = scrimView;
        scrimView.setFocusable(false);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(scrimView.getContext());
        // A stored scrim_alpha of 0.25 gives a ceiling of 0.75; with no stored value the ceiling
        // is 1.
        maxAlpha = 1.0f - defaultSharedPreferences.getFloat("scrim_alpha", 0.0f);
        // OR-ing in 0xFF000000 makes the stored colour opaque; alpha is applied separately on each
        // change.
        scrimColor = defaultSharedPreferences.getInt("scrim_color", Color.BLACK) | 0xFF000000;
    }

    public final void applyAlpha(float fraction) {
        // -1 is a sentinel outside the 0..1 range, so only an idle animator adds lastFraction to
        // the duplicate check.
        float oldFraction = -1f;
        if (animator != null) {
            if (!animating && fraction != animStartFraction) {
                oldFraction = lastFraction;
            } else {
                // Cancelling a started animator fires onAnimationEnd, which sets animator to null,
                // so the direct-set branch below can run.
                animator.cancel();
            }
        }

        if (fraction != animStartFraction && fraction != oldFraction) {
            if (animating) {
                animateAlphaTo(fraction);
                startAlpha = animStartFraction;
                lastFraction = fraction;
                return;
            }
            ValueAnimator animator = this.animator;
            if (animator != null) {
                PropertyValuesHolder[] values = animator.getValues();
                float fractionChange = fraction - lastFraction;
                // Shifts the animation start by the same delta as the target and clamps it to
                // 0..1: startAlpha 0.4, lastFraction 0.5 and a new fraction of 0.7 give a start of
                // 0.6.
                float newFraction = Math.max(0F, Math.min(1F, startAlpha + fractionChange));
                values[0].setFloatValues(newFraction, fraction);
                startAlpha = newFraction;
                lastFraction = fraction;
                // Seeking to the current play time re-evaluates the frame at once with the new
                // values.
                animator.setCurrentPlayTime(animator.getCurrentPlayTime());
                return;
            }

            animStartFraction = fraction;
            float alpha = Math.max(0F, Math.min(1F, animStartFraction));
            // An alpha of 0.5 becomes component 127 after truncation.
            int color = ColorUtils.setAlphaComponent(scrimColor, (int) (alpha * 255));
            scrimView.setScrimColor(color);
        }
    }

    public final void animateAlphaTo(float target) {
        ValueAnimator va = ValueAnimator.ofFloat(animStartFraction, target);
        // Each frame applies the animated fraction to the scrim colour.
        va.addUpdateListener(animation -> {
            animStartFraction = (float) animation.getAnimatedValue();
            scrimView.setScrimColor(ColorUtils.setAlphaComponent(scrimColor, (int) (animStartFraction * 255)));
        });
        va.setInterpolator(interpolator);
        va.setDuration(220);
        va.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Clearing the field on end lets the next applyAlpha set the colour directly
                // instead of retargeting.
                animator = null;
            }
        });
        va.start();
        animator = va;
    }

    public final void setFraction(float fraction) {
        if (pendingFraction != fraction) {
            pendingFraction = fraction;
            if (alphaListener != null) {
                alphaListener.setAlpha(fraction);
            }
            // Registers at most once per frame; onPreDraw clears the flag after removing itself.
            if (!preDrawScheduled) {
                scrimView.invalidate();
                scrimView.getViewTreeObserver().addOnPreDrawListener(this);
                preDrawScheduled = true;
            }
        }
    }

    @Override
    public final boolean onPreDraw() {
        scrimView.getViewTreeObserver().removeOnPreDrawListener(this);
        preDrawScheduled = false;
        // Maps 0..1 onto -0.2..1, so any fraction at or below 1/6 gives no scrim.
        float alpha = pendingFraction * 1.2F - 0.2F;
        if (alpha <= 0) {
            applyAlpha(0);
        } else {
            float inverse = 1f - alpha;

            // Cosine easing of the squared remaining fraction.
            alpha = (float) (1f - 0.5 * (1 - Math.cos(Math.pow(inverse, 2.0) * 3.14159f)));

            applyAlpha(alpha * maxAlpha);
        }

        animating = false;
        // Returning true lets the current draw go ahead.
        return true;
    }

}
