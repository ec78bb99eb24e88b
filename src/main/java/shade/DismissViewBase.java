package shade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round clear-all button: a background drawable with the close icon on top, both drawn in
 * bounds (size by size) centred in the view; compact mode shows it smaller.
 */
public class DismissViewBase extends View {
    public int size;
    public final Rect bounds = new Rect();
    public final PathMeasure pathMeasure = new PathMeasure();
    public float pathLength;
    public Drawable normalDrawable;
    public Drawable backDrawable;
    public boolean compact;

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
        for (Drawable drawable : new Drawable[]{backDrawable, normalDrawable}) {
            if (drawable != null) {
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }
}
