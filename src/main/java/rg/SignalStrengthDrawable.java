/*
 * Paints the bars straight onto the canvas with one shared paint, 16 dp square; a level change
 * redraws through onLevelChange, while setTint and setAlpha change the colour and overall alpha of
 * every bar.
 */
package rg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Five signal bars; the level (0-5) fills that many. Level 20 is airplane mode (no bars). Unless
 * onlyPaintSignal is set, an empty signal also shows a cross.
 */
public final class SignalStrengthDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size;
    public boolean onlyPaintSignal;
    public int color = 0xffffffff;
    private int alpha = 255;

    public SignalStrengthDrawable(Context context) {
        size = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        float width = getBounds().width();
        float height = getBounds().height();
        // Bars are a sixth of the width and start 1.2 bar widths apart; at width 60, bars are 10
        // wide at x 0, 12, 24, 36 and 48, ending at 58.
        float barWidth = width / 6;
        // Levels above 5 fill all five bars; airplane level 20 becomes 0 bars, which also shows
        // the cross.
        int level = getLevel() == 20 ? 0 : Math.min(getLevel(), 5);
        for (int i = 0; i < 5; i++) {
            paint.setColor(color);
            // Empty bars keep 76/255 (about 30 %) of the drawable's alpha; at alpha 128 a filled
            // bar gets 128 and an empty one 38.
            paint.setAlpha((i < level ? 255 : 76) * alpha / 255);
            float left = getBounds().left + i * barWidth * 1.2f;
            // Bar i is (i + 1) / 5 of the height tall, and every bar ends at the bottom edge.
            float top = getBounds().top + height * (4 - i) / 5f;
            canvas.drawRect(left, top, left + barWidth, getBounds().bottom, paint);
        }
        if (level == 0 && !onlyPaintSignal) {
            paint.setAlpha(alpha);
            paint.setStrokeWidth(barWidth / 2);
            float x = getBounds().left + width * 0.6f;
            float y = getBounds().top;
            canvas.drawLine(x, y, x + width * 0.4f, y + height * 0.4f, paint);
            canvas.drawLine(x + width * 0.4f, y, x, y + height * 0.4f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTint(int tintColor) {
        color = tintColor;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
