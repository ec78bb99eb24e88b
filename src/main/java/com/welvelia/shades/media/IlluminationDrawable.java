/*
 * Draws the player's rounded background and keeps the registered button views in step with its
 * colour. Each tint change recolours the paint, passes lighter blends of that colour to every
 * registered view's background and LightSourceDrawable foreground, and then redraws the
 * background.
 */
package com.welvelia.shades.media;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

/**
 * The rounded background of a media player. Its tint is the player colour; the registered light
 * sources (the buttons) get a lighter shade of it on their own backgrounds, and a
 * LightSourceDrawable in that shade as their press light.
 */
public final class IlluminationDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Views whose background and press light follow this drawable's colour; they are retinted on
     * every setTintList.
     */
    private final ArrayList<View> lightSources = new ArrayList<>();
    private float cornerRadius;

    public IlluminationDrawable() {
        paint.setColor(Color.DKGRAY);
    }

    public final void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public final void registerLightSource(View view) {
        // The foreground is set before tinting because tintLightSource casts it to
        // LightSourceDrawable.
        view.setForeground(new LightSourceDrawable());
        lightSources.add(view);
        tintLightSource(view);
    }

    private void tintLightSource(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate keeps the tint from reaching other views that share this background's state.
            // With the default dark grey (0x44 per channel), blending 15% toward white gives 0x60
            // here, and blending 50% gives 0xA1 for the highlight.
            background.mutate().setTint(ColorUtils.blendARGB(paint.getColor(), Color.WHITE, 0.15f));
        }
        ((LightSourceDrawable) view.getForeground()).setHighlightColor(ColorUtils.blendARGB(paint.getColor(), Color.WHITE, 0.5f));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        // Only the tint's default colour is used; a null tint returns the paint to dark grey.
        paint.setColor(tint != null ? tint.getDefaultColor() : Color.DKGRAY);
        for (View view : lightSources) {
            tintLightSource(view);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
