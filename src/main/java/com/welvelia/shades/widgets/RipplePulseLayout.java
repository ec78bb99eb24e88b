/*
 * Shows a pulsing ring: a RippleView child draws a stroked circle whose radius and alpha are
 * driven by an AnimatorSet. setVisibility creates the paint, the child and the animator set
 * whenever the view is not GONE. When the view becomes GONE or runs in the layout editor, it drops
 * them and cancels the set instead. RippleView reads the shared paint from this layout.
 */
package com.welvelia.shades.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;

public class RipplePulseLayout extends FrameLayout {
    public Paint paint;
    public AnimatorSet animatorSet;
    public boolean pulsing;
    public RippleView rippleView;

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (isInEditMode() || getVisibility() == GONE) {
            paint = null;
            rippleView = null;
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            return;
        }
        float smallRadius = DisplayUtils.dpToPx(mContext, 24);
        float bigRadius = DisplayUtils.dpToPx(mContext, 30);
        int strokeColor = getResources().getColor(R.color.colorAccent);
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        rippleView = new RippleView(getContext(), paint, smallRadius);
        // Child side is twice the largest radius plus 4 px, so the ring stays inside the child at
        // full size; the cast truncates (4 + bigRadius) before doubling, so 94.5 becomes 94 and
        // the side 188.
        int size = (int) (4 + bigRadius) * 2;
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(rippleView, layoutParams);

        rippleView.setVisibility(GONE);

        animatorSet = new AnimatorSet();
        // Animates setRadius by name, so the @Keep on that setter keeps it reachable for
        // ObjectAnimator's reflection; alpha rises to 1 and falls back to 0 in each cycle.
        ValueAnimator rippleAnim = ObjectAnimator.ofFloat(rippleView, "radius", smallRadius, bigRadius);
        rippleAnim.setRepeatCount(ValueAnimator.INFINITE);
        ValueAnimator rippleAlpha = ObjectAnimator.ofFloat(rippleView, "alpha", 0, 1, 0);
        rippleAlpha.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration is applied to both child animators, so each radius and alpha cycle
        // lasts 2000 ms.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(rippleAnim, rippleAlpha);

    }

    public class RippleView extends View {
        public float radius;

        public RippleView(Context context, Paint paint, float initialRadius) {
            super(context);
            // Stores the paint on the enclosing layout, where onDraw reads it.
            RipplePulseLayout.this.paint = paint;
            radius = initialRadius;
        }

        @Override
        public final void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }

        @Keep
        public void setRadius(float newRadius) {
            radius = newRadius;
            invalidate();
        }
    }
}
