/*
 * Draws a radial glow whose radius and alpha come from rippleData, driven by the view's drawable
 * states. onStateChange chooses between holding the glow, fading it when the view is no longer
 * pressed, focused or hovered, and the release animation in illuminate. Each of these first
 * cancels the running rippleAnimation, so the previous animation stops before the next one writes
 * rippleData. onBoundsChange sets the size range and the centre, and setHotspot moves the centre
 * to the touch point.
 */
package com.welvelia.shades.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The press light of a player button: a soft circle in the highlight colour around the touch
 * point. It glows while pressed, focused or hovered, and on release grows out and fades.
 */
public final class LightSourceDrawable extends Drawable {
    public final RippleData rippleData = new RippleData();
    public Animator rippleAnimation;
    public int highlightColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed;
    private boolean active;

    public LightSourceDrawable() {
        // While held, the circle stays at a fifth of its full size.
        rippleData.highlight = 0.2f;
    }

    public final void setHighlightColor(int color) {
        highlightColor = color;
        invalidateSelf();
    }

    private void setActive(boolean value) {
        // A repeated state with no change returns here, so a running fade or release animation is
        // not cancelled.
        if (active == value) {
            return;
        }
        active = value;
        if (rippleAnimation != null) {
            rippleAnimation.cancel();
        }
        if (value) {
            rippleData.alpha = 1f;
            // The held glow jumps straight to full alpha at the highlight progress, with no
            // animation.
            rippleData.progress = rippleData.highlight;
        } else {
            // The fade starts from the current alpha, so a glow interrupted mid-animation fades
            // from where it is, over 150 ms.
            ValueAnimator fade = ValueAnimator.ofFloat(rippleData.alpha, 0f);
            fade.setDuration(150);
            fade.setInterpolator(new LinearOutSlowInInterpolator());
            fade.addUpdateListener(new DeactivateRippleAlphaUpdater(this));
            fade.addListener(new RippleEndListener(this));
            rippleAnimation = fade;
            fade.start();
        }
        invalidateSelf();
    }

    /**
     * On release the light grows to full size over 800 ms while it fades after 133 ms.
     */
    private void illuminate() {
        rippleData.alpha = 1f;
        invalidateSelf();
        if (rippleAnimation != null) {
            rippleAnimation.cancel();
        }
        ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f);
        // Delay plus duration ends the fade at 800 ms, together with the growth, so the light is
        // gone just as it reaches full size.
        fade.setStartDelay(133);
        fade.setDuration(800 - 133);
        fade.setInterpolator(new LinearOutSlowInInterpolator());
        fade.addUpdateListener(new RippleAlphaUpdater(this));
        // Growth starts from the current progress, which is the highlight value when the press had
        // made the glow active.
        ValueAnimator grow = ValueAnimator.ofFloat(rippleData.progress, 1f);
        grow.setDuration(800);
        grow.setInterpolator(new LinearOutSlowInInterpolator());
        grow.addUpdateListener(new RippleProgressUpdater(this));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, grow);
        set.addListener(new RippleEndListener(this));
        rippleAnimation = set;
        set.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, 100×100 bounds give maxSize ≈ 141.4, so progress 0.2 draws a radius of
        // about 28.3, and progress 1 reaches every corner even from a touch at the opposite
        // corner.
        float radius = rippleData.minSize + (rippleData.maxSize - rippleData.minSize) * rippleData.progress;
        if (radius <= 0f || rippleData.alpha <= 0f) {
            return;
        }
        int centerColor = ColorUtils.setAlphaComponent(highlightColor, (int) (rippleData.alpha * 255));
        // The colour holds full strength out to 20% of the radius, then fades to transparent at
        // the edge.
        paint.setShader(new RadialGradient(rippleData.x, rippleData.y, radius,
                new int[]{centerColor, Color.TRANSPARENT}, new float[]{0.2f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(rippleData.x, rippleData.y, radius, paint);
    }

    @Override
    public void setHotspot(float x, float y) {
        rippleData.x = x;
        rippleData.y = y;
        // Only the held glow is redrawn for a moved hotspot; otherwise the new centre shows at the
        // next draw.
        if (active) {
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Each bounds change resets the centre to the middle until the next hotspot arrives.
        rippleData.minSize = 0f;
        rippleData.maxSize = (float) Math.hypot(bounds.width(), bounds.height());
        rippleData.x = bounds.exactCenterX();
        rippleData.y = bounds.exactCenterY();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean wasPressed = pressed;
        boolean enabled = false;
        boolean focused = false;
        boolean hovered = false;
        // pressed is rebuilt from the new state set; the old value is kept in wasPressed to detect
        // a release.
        pressed = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = true;
            }
        }
        if (wasPressed && !pressed) {
            // active is cleared directly rather than through setActive, so no fade starts. A
            // following idle state then finds active already false and leaves the release
            // animation running.
            active = false;
            illuminate();
        } else {
            setActive(enabled && (pressed || focused || hovered));
        }
        // Always returns true, reporting every state change as visible.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
