package shade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round clear-all button: a background drawable with the close icon on top, both drawn in
 * bounds (size by size) centred in the view; compact mode shows it smaller. While it clears, the
 * circle pulses and a tick is drawn along pathMeasure.
 */
public class DismissViewBase extends View {
    public int size;
    public final Rect bounds = new Rect();
    public final PathMeasure pathMeasure = new PathMeasure();
    public float pathLength;
    public Drawable normalDrawable;
    public Drawable backDrawable;
    public boolean compact;
    /** The clear-all animation: the circle's radius, and how much of the tick (pathMeasure) shows. */
    public float radius;
    public float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public DismissViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalDrawable(int resId) {
        // The close icon is drawn dark on the light circle.
        normalDrawable = getContext().getDrawable(resId).mutate();
        normalDrawable.setTint(0xFF202124);
        invalidate();
    }

    public void setBackDrawable(int resId) {
        backDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        invalidate();
    }

    /** Shows the button again as it was before a clear-all animation. */
    public void resetState() {
        progress = 0;
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        float scale = compact ? 0.8f : 1f;
        canvas.translate((getWidth() - size * scale) / 2f, (getHeight() - size * scale) / 2f);
        canvas.scale(scale, scale);
        if (progress > 0) {
            // Clearing: the circle at its radius, the close icon giving way to a tick.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(size / 2f, size / 2f, radius, paint);
            tick.reset();
            pathMeasure.getSegment(0, pathLength * progress, tick, true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 12f);
            paint.setColor(0xFF202124);
            canvas.drawPath(tick, paint);
        } else {
            for (Drawable drawable : new Drawable[]{backDrawable, normalDrawable}) {
                if (drawable != null) {
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                }
            }
        }
        canvas.restore();
    }
}
