/*
 * Draws one edge trigger strip and passes its touches on to a target view. The gravity set through
 * setTriggerGravity decides which corners onDraw rounds, which edge the drawn band hugs, the
 * edit-mode outline, and the direction setExpansion slides it. Touches on a bottom strip are
 * re-sent as a copy with an adjusted Y, while side strips pass the original event. setColor ties
 * the outline alpha to the fill alpha.
 */
package ui.edge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.ui.DisplayUtils;

import app.animation.state.ColorUtils;

public final class EdgeTriggerView extends View {
	public final int cornerRadius;
	public final int inset;
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Must be set through setTriggerGravity before drawing or setEditMode, since both read it or
	 * the corner flags it sets.
	 */
	public int triggerGravity;
	public View targetView;
	/**
	 * Non-null only while shouldVibrate is true; setShouldVibrate keeps the two in step.
	 */
	public Vibrator vibrator;
	public boolean shouldVibrate;
	public int targetClass = 0;
	public boolean roundTopLeft;
	public boolean roundTopRight;
	public boolean roundBottomRight;
	public boolean roundBottomLeft;
	public final Path path = new Path();

	public EdgeTriggerView(Context context) {
		super(context);
		cornerRadius = DisplayUtils.dpToPx(context, 20);
		inset = DisplayUtils.dpToPx(context ,6);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0x56000000);
		strokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Without a target the touch is consumed and dropped.
		if (targetView == null) return true;
		// A 200 ms one-shot buzz marks the start of each gesture.
		if (shouldVibrate && event.getAction() == MotionEvent.ACTION_DOWN) {
			vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
		}
		if (triggerGravity == Gravity.BOTTOM) {
			// Forward a copy whose Y is mirrored when above the view and zero otherwise
			final float y = event.getY();
			float offset = 0;
			// A Y at or below the top edge becomes its distance above the strip, and any Y inside
			// or below becomes 0. For example, Y -30 is sent as 30 and Y 12 as 0.
			if (!(y >= 0)) offset = -y;
			// obtain builds a single-pointer event, so only the first pointer's X is carried over.
			final MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
					event.getEventTime(),
					event.getAction(),
					event.getX(),
					offset,
					event.getMetaState());
			try {
				targetView.dispatchTouchEvent(newEvent);
			} catch (IllegalArgumentException ignored) { }
			// The copy came from obtain's pool, so it is recycled once dispatch returns.
			newEvent.recycle();
			return true;
		} else {
			return targetView.dispatchTouchEvent(event);
		}
	}

	public int getGravity() {
		return triggerGravity;
	}

	public int getTargetClass() {
		return targetClass;
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// draw only an inset-wide strip along the screen edge
		final int left = triggerGravity == Gravity.RIGHT ? getRight() - inset : getLeft();
		final int right = triggerGravity == Gravity.LEFT ? inset : getRight();
		final int top = triggerGravity == Gravity.BOTTOM ? getBottom() - inset : getTop();

		path.reset();
		// Corners are traced clockwise from the top-left. Each rounded corner is a quadratic curve
		// spanning cornerRadius, and the rest are sharp points.
		if (roundTopLeft) {
			path.moveTo(left, top + cornerRadius);
			path.quadTo(left, top, left + cornerRadius, top);
		} else {
			path.moveTo(left, top);
		}
		if (roundTopRight) {
			path.lineTo(right - cornerRadius, top);
			path.quadTo(right, top, right, top + cornerRadius);
		} else {
			path.lineTo(right, top);
		}
		if (roundBottomRight) {
			path.lineTo(right, getBottom() - cornerRadius);
			path.quadTo(right, getBottom(), right - cornerRadius, getBottom());
		} else {
			path.lineTo(right, getBottom());
		}
		if (roundBottomLeft) {
			path.lineTo(left + cornerRadius, getBottom());
			path.quadTo(left, getBottom(), left, getBottom() - cornerRadius);
		} else {
			path.lineTo(left, getBottom());
		}
		path.close();
		// Fill is drawn first, then stroke, so the outline sits on top.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}

	public void setColor(int color) {
		fillPaint.setColor(color);
        // The outline takes the fill's alpha capped at 145, so fill alpha 200 gives 145 and alpha
        // 60 gives 60.
        int alpha = ColorUtils.getAlpha(color);
        alpha = Math.min(alpha, 145);
		strokePaint.setAlpha(alpha);
	}

	public void setEditMode(boolean editMode) {
		if (editMode) {
			// The radii pairs run top-left, top-right, bottom-right, bottom-left, each as x then
			// y. They round the same corners that setTriggerGravity marks, the ones facing away
			// from the screen edge.
			float leftRadius = triggerGravity == Gravity.RIGHT || triggerGravity == Gravity.BOTTOM ? cornerRadius : 0;
			float rightRadius = triggerGravity == Gravity.LEFT || triggerGravity == Gravity.BOTTOM ? cornerRadius : 0;
			float[] radii = { leftRadius, leftRadius, rightRadius, rightRadius,
					triggerGravity == Gravity.LEFT ? cornerRadius : 0,
					triggerGravity == Gravity.LEFT ? cornerRadius : 0,
					triggerGravity == Gravity.RIGHT ? cornerRadius : 0,
					triggerGravity == Gravity.RIGHT ? cornerRadius : 0};
			final GradientDrawable gradientDrawable = new GradientDrawable();
			boolean isNightMode = DisplayUtils.isNightMode(getResources());
			// The stroke is near-white in night mode and near-black otherwise, with the same width
			// as the 1 dp drawn outline.
			gradientDrawable.setStroke((int) strokePaint.getStrokeWidth(), isNightMode ? 0xecffffff : 0xea000000);
			gradientDrawable.setCornerRadii(radii);
			setBackground(gradientDrawable);
		} else {
			setBackground(null);
		}
	}

	public void setExpansion(float expand) {
		// At 1 the strip is fully transparent and moved one full width or height toward its edge.
		// For example, 0.5 on a 60 px right strip gives alpha 0.5 and shifts it 30 px right.
		setAlpha(1 - expand);
		if (triggerGravity == Gravity.RIGHT) {
			setTranslationX(expand * getWidth());
		} else if (triggerGravity == Gravity.LEFT) {
			setTranslationX(-expand * getWidth());
		} else {
			setTranslationY(expand * getHeight());
		}
	}

	public void setShouldVibrate(boolean vibrate) {
		this.shouldVibrate = vibrate;
		// The vibrator service is looked up only when vibration is on.
		vibrator = vibrate ? (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE) : null;
	}

	public void setTargetClass(int targetClass) {
		this.targetClass = targetClass;
	}

	public void setTargetView(View view) {
		targetView = view;
	}

	public void setTriggerGravity(int gravity) {
		this.triggerGravity = gravity;

		this.roundTopLeft = gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM;
		this.roundTopRight = gravity == Gravity.LEFT || gravity == Gravity.BOTTOM;
		this.roundBottomRight = gravity == Gravity.LEFT;
		this.roundBottomLeft = gravity == Gravity.RIGHT;

		// Only the outline is invalidated here; the new corner flags reach the drawing on the next
		// redraw.
		invalidateOutline();
	}
}
