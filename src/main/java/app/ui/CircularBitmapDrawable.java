package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * Draws the bitmap through a shader as an oval filling the bounds; the intrinsic size is the
 * bitmap's own size.
 */
public final class CircularBitmapDrawable extends Drawable {
    public final RectF bounds = new RectF();
    public final int height;
    public final Paint paint;
    public final int width;

    public CircularBitmapDrawable(Bitmap bitmap) {
        Paint paint2 = new Paint();
        this.paint = paint2;
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint2.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * Reaches BitmapShader's private mBitmap by reflection to recycle it. If that fails, the trace
     * is printed and the paint is still reset, which drops the shader. The recycled bitmap must
     * not be drawn again.
     */
    public final void recycleBitmap() {
        Paint paint2 = this.paint;
        if (paint2.getShader() instanceof BitmapShader) {
            try {
                Field declaredField = ((BitmapShader) paint2.getShader()).getClass().getDeclaredField("mBitmap");
                declaredField.setAccessible(true);
                ((Bitmap) declaredField.get((BitmapShader) paint2.getShader())).recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            paint2.reset();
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
        // Translucent, since pixels outside the oval are left transparent.
        return -3;
    }

    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.bounds.set(rect);
    }

    public final void setAlpha(int i) {
        Paint paint2 = this.paint;
        // Skips the redraw when alpha is unchanged.
        if (paint2.getAlpha() != i) {
            paint2.setAlpha(i);
            invalidateSelf();
        }
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public final void setDither(boolean z) {
        this.paint.setDither(z);
        invalidateSelf();
    }

    public final void setFilterBitmap(boolean z) {
        this.paint.setFilterBitmap(z);
        invalidateSelf();
    }
}
