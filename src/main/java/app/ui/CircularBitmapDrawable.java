/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds, by painting the oval with a
 * clamped BitmapShader over that bitmap. The constructor builds the shader paint and records the
 * bitmap's size as the intrinsic size. onBoundsChange copies the bounds into the RectF that draw
 * uses, so nothing is painted until bounds are set. The setters change the one shared Paint, and
 * recycleBitmap reads the shader's bitmap by reflection, recycles it and resets the paint.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public final class CircularBitmapDrawable extends Drawable {
    public final RectF bounds = new RectF();
    public final int height;
    public final Paint paint;
    public final int width;

    public CircularBitmapDrawable(Bitmap bitmap) {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        paint.setDither(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // The shader has no local matrix, so the bitmap sits at the canvas origin unscaled; CLAMP
        // repeats edge pixels wherever the oval reaches past the bitmap.
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public final void recycleBitmap() {
        Paint paint = this.paint;
        if (paint.getShader() instanceof BitmapShader) {
            try {
                // Reads the shader's private mBitmap field; any failure is printed and the paint
                // is still reset below.
                Field declaredField = ((BitmapShader) paint.getShader()).getClass().getDeclaredField("mBitmap");
                declaredField.setAccessible(true);
                ((Bitmap) declaredField.get(paint.getShader())).recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After reset the paint has no shader, so later draws fill the oval with the default
            // paint, and a second call skips this block.
            paint.reset();
        }
    }

    public final void draw(Canvas canvas) {
        canvas.drawOval(this.bounds, this.paint);
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    public final int getIntrinsicWidth() {
        return this.width;
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
    }

    public final void setAlpha(int alpha) {
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public final void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    public final void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
