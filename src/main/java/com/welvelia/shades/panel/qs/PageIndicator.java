package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per tile page; the current position is drawn opaque. */
public class PageIndicator extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int numPages;
    public float location;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
        // A single page needs no indicator.
        setVisibility(numPages > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void setLocation(float location) {
        this.location = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (numPages - 1)) / 2f;
        for (int i = 0; i < numPages; i++) {
            // The dot nearest to the location is fully opaque; the others fade with the distance.
            float distance = Math.min(1, Math.abs(location - i));
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
