/*
 * Draws a full-view scrim, either as a solid colour or, when blur is set up and a bitmap is
 * present, as a scaled blurred bitmap with the colour blended over it. It refuses pointer events
 * and reports no overlapping rendering. Its alpha moves through a ValueAnimator: the update
 * listener writes scrimAlpha, and the end listener clears the animator reference.
 * ScrimAlphaController sends colour changes through setScrimColor.
 */
package com.welvelia.shades.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ScrimView extends View {

    /**
     * SRC replaces destination pixels, alpha included, instead of blending with them.
     */
    public static final PorterDuff.Mode DRAW_MODE = PorterDuff.Mode.SRC;

    public final ScrimAnimatorListener updateListener = new ScrimAnimatorListener(this);

    public ValueAnimator alphaAnimator;
    /**
     * Only a value of exactly 0 changes drawing, by switching to a transparent clear.
     */
    public float scrimAlpha = 1f;
    public int scrimColor;

    public Paint blurPaint;
    public Rect blurRect;
    public Bitmap blurBitmap;

    /**
     * Clears alphaAnimator on end, which also follows a cancel, so a finished animator is not
     * held.
     */
    public final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            alphaAnimator = null;
        }
    };

    public ScrimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final boolean canReceivePointerEvents() {
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (scrimAlpha == 0) {
            // Clears the view to fully transparent pixels rather than leaving earlier content.
            canvas.drawColor(Color.TRANSPARENT, DRAW_MODE);
        } else if (blurBitmap != null && !blurBitmap.isRecycled() && blurRect != null) {
            try {
                // A null source rect scales the whole bitmap into blurRect; drawing errors are
                // swallowed and the colour is still drawn.
                canvas.drawBitmap(blurBitmap, null, blurRect, blurPaint);
            } catch (Exception ignored) {
            }
            // Default blending lays the colour over the bitmap, so a partly transparent colour
            // tints it.
            canvas.drawColor(scrimColor);
        } else {
            canvas.drawColor(scrimColor, DRAW_MODE);
        }
    }

    public void setBlurAlpha(int alpha) {
        if (blurPaint != null) blurPaint.setAlpha(alpha);
    }

    public void setHasBlur(boolean hasBlur) {
        if (hasBlur) {
            // Keeps an existing paint so its alpha survives repeat calls.
            if (blurPaint != null) return;
            blurPaint = new Paint();
            blurPaint.setFilterBitmap(true);
            // Starts at alpha 0, so the bitmap stays invisible until setBlurAlpha raises it.
            blurPaint.setAlpha(0);
            blurRect = new Rect();
        } else {
            blurPaint = null;
            blurRect = null;
        }
    }

    public final void setBlurBitmap(Bitmap bitmap, int width, int height, boolean recycleOld) {
        if (recycleOld && blurBitmap != null) blurBitmap.recycle();
        blurBitmap = bitmap;
        // Width -1 keeps the current rect; any other width needs setHasBlur(true) first, because
        // blurRect and blurPaint are used directly.
        if (width != -1) {
            blurRect.set(0, 0, width, height);
            // Redraws only when the blur is mostly opaque, with an alpha of 200 or more out of
            // 255.
            if (blurPaint.getAlpha() >= 200) postInvalidate();
        }
    }

    // Animates the scrim alpha from its current value to the given one.
    public final void animateAlpha(float alpha, long durationOut, Interpolator interpolator) {
        final Float viewAlpha = scrimAlpha;
        // Cancelling fires animatorListener, which sets the field to null before it is reassigned
        // below.
        if (alphaAnimator != null) alphaAnimator.cancel();
        alphaAnimator = ValueAnimator.ofFloat(viewAlpha, alpha);
        alphaAnimator.addUpdateListener(updateListener);
        alphaAnimator.addListener(animatorListener);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(durationOut);
        alphaAnimator.start();
    }

    public void setScrimColor(int color) {
        // An unchanged colour causes no redraw.
        if (color != scrimColor) {
            scrimColor = color;
            invalidate();
        }
    }

}
