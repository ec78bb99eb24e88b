/*
 * Draws a two-state switch from a track drawable and a thumb drawable, with thumbPos running from
 * 0 (unchecked) to 1 (checked). onLayout stores the switch rectangle. draw() turns that rectangle
 * and thumbPos into drawable bounds before super.draw calls onDraw to paint them. setChecked moves
 * thumbPos either through a 200 ms animation on THUMB_POS_PROPERTY or at once. onTouchEvent tells
 * a tap from a horizontal drag, moves thumbPos while dragging, and flips the checked state on
 * release.
 */
package com.welvelia.shades.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackInterpolators;
import androidx.appcompat.content.res.AppCompatResources;
import util.ManagerRegistry;

public class MiSwitch extends CompoundButton {
    /**
     * Merged into the drawable state by onCreateDrawableState while checked, so stateful thumb and
     * track drawables can show their checked look.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Lets ObjectAnimator read and write thumbPos; writes go through setThumbPosition, so each
     * animation frame also invalidates the view.
     */
    public static final Property<MiSwitch, Float> THUMB_POS_PROPERTY =
            new Property<MiSwitch, Float>(Float.class, "thumbPos") {
                @Override
                public Float get(MiSwitch object) {
                    return object.thumbPos;
                }

                @Override
                public void set(MiSwitch object, Float value) {
                    object.setThumbPosition(value);
                }
            };

    public Drawable thumbDrawable;
    public Drawable trackDrawable;
    /**
     * Fixed switch size from dimension resources, used for placement, the minimum measured height,
     * compound padding and the thumb's travel range.
     */
    public final int switchWidth;
    public final int switchHeight;
    public boolean splitTrack;
    public ColorStateList thumbTintList = null;
    public PorterDuff.Mode thumbTintMode = null;
    public boolean hasThumbTintList = false;
    public boolean hasThumbTintMode = false;
    public ColorStateList trackTintList = null;
    public PorterDuff.Mode trackTintMode = null;
    public boolean hasTrackTintList = false;
    public boolean hasTrackTintMode = false;

    /**
     * These four hold the whole switch rectangle computed in onLayout, not only the thumb; draw()
     * derives both the track bounds and the thumb bounds from them.
     */
    public int thumbTop;
    public int thumbLeft;
    public int thumbRight;
    public int thumbBottom;
    /**
     * Equal to switchHeight, so the thumb is a square as tall as the track and can travel
     * switchWidth minus switchHeight pixels.
     */
    public final int thumbHeight;
    // 0 = idle, 1 = touch down, 2 = dragging the thumb
    public int touchMode;
    /**
     * Distance in pixels a finger must move from the down point on either axis before a touch
     * counts as a drag (touchMode 2).
     */
    public final int touchSlop;
    public float thumbPos;
    public ObjectAnimator positionAnimator;
    /**
     * Reference point for dragging; lastTouchX advances only when the thumb actually moves, so
     * small moves that leave thumbPos unchanged keep adding up.
     */
    public float lastTouchX;
    public float lastTouchY;
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Loads the thumb and track drawables and makes this view their callback, so their own
     * invalidations redraw it.
     */
    public MiSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.switchStyle);
        Resources resources = getResources();
        thumbDrawable = resources.getDrawable(R.drawable.switch_thumb);
        if (thumbDrawable != null) {
            thumbDrawable.setCallback(this);
        }
        trackDrawable = resources.getDrawable(R.drawable.switch_track);
        if (trackDrawable != null) {
            trackDrawable.setCallback(this);
        }
        splitTrack = false;
        if (hasThumbTintList || hasThumbTintMode) {
            applyThumbTint();
        }
        if (hasTrackTintList || hasTrackTintMode) {
            applyTrackTint();
        }
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        viewConfiguration.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Puts thumbPos at 0 or 1 to match the initial checked state; no window is attached yet,
        // so setChecked jumps rather than animates.
        setChecked(isChecked());
        switchWidth = resources.getDimensionPixelOffset(R.dimen.one_switch_width);
        switchHeight = resources.getDimensionPixelOffset(R.dimen.one_switch_height);
        thumbHeight = switchHeight;
    }

    private boolean getTargetCheckedState() {
        return thumbPos > 0.5f;
    }

    /**
     * Pixel offset of the thumb's left edge from the switch's left edge; in RTL the position is
     * mirrored, so checked sits at the left. Example: switchWidth 50 and switchHeight 30 give a
     * range of 20, and thumbPos 0.25 gives 0.25*20 + 0.5 = 5.5, truncated to 5.
     */
    private int getThumbOffset() {
        float thumbPosition;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            thumbPosition = 1.0f - thumbPos;
        } else {
            thumbPosition = thumbPos;
        }
        return (int) ((thumbPosition * getThumbScrollRange()) + 0.5f);
    }

    /**
     * Thumb travel is the track width minus the square thumb's side; it is 0 without a track, a
     * case onTouchEvent handles separately.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        return switchWidth - thumbHeight;
    }

    /**
     * Mutates before tinting so the tint stays on this drawable and not on the state it shares
     * with others from the same resource, then syncs it with the current drawable state.
     */
    public final void applyThumbTint() {
        if (thumbDrawable != null && (hasThumbTintList || hasThumbTintMode)) {
            thumbDrawable = thumbDrawable.mutate();
            if (hasThumbTintList) {
                thumbDrawable.setTintList(thumbTintList);
            }
            if (hasThumbTintMode) {
                thumbDrawable.setTintMode(thumbTintMode);
            }
            if (thumbDrawable.isStateful()) {
                thumbDrawable.setState(getDrawableState());
            }
        }
    }

    public final void applyTrackTint() {
        if (trackDrawable != null && (hasTrackTintList || hasTrackTintMode)) {
            trackDrawable = trackDrawable.mutate();
            if (hasTrackTintList) {
                trackDrawable.setTintList(trackTintList);
            }
            if (hasTrackTintMode) {
                trackDrawable.setTintMode(trackTintMode);
            }
            if (trackDrawable.isStateful()) {
                trackDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Bounds are set here, before super.draw reaches onDraw, so every frame paints at the current
     * thumbPos while onDraw only draws.
     */
    @Override
    public final void draw(Canvas canvas) {
        // In setBounds order, these locals hold the left, top, right and bottom edges that
        // onLayout stored.
        int switchRight = thumbLeft;
        int switchLeft = thumbTop;
        int switchTop = thumbRight;
        int switchBottom = thumbBottom;

        // Thumb left edge: the switch's left edge plus the offset from thumbPos, which ranges from
        // 0 to the scroll range.
        int thumbInitialLeft = switchRight + getThumbOffset();
        if (trackDrawable != null) {
            trackDrawable.setBounds(switchRight, switchLeft, switchTop, switchBottom);
        }
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbInitialLeft, switchLeft, thumbInitialLeft + thumbHeight, switchBottom);

            // Keeps the background's hotspot area on the thumb, so a ripple or press highlight is
            // centred there.
            Drawable background = getBackground();
            if (background != null) {
                background.setHotspotBounds(thumbInitialLeft, switchLeft,
                        thumbInitialLeft + thumbHeight, switchBottom);
            }
        }
        super.draw(canvas);
    }

    /**
     * Passes the touch hotspot to both drawables so their own ripple effects follow the finger.
     */
    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (thumbDrawable != null) {
            thumbDrawable.setHotspot(x, y);
        }
        if (trackDrawable != null) {
            trackDrawable.setHotspot(x, y);
        }
    }

    /**
     * Pushes the view's drawable state, including checked, to both drawables and invalidates only
     * if either reports a visual change.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        boolean needsInvalidate = false;
        int[] state = getDrawableState();
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            needsInvalidate |= thumbDrawable.setState(state);
        }
        if (trackDrawable != null && trackDrawable.isStateful()) {
            needsInvalidate |= trackDrawable.setState(state);
        }
        if (needsInvalidate) {
            invalidate();
        }
    }

    /**
     * Adds the switch width to the padding on the side where onLayout puts the switch (left in
     * RTL, right otherwise), so the button text does not overlap it.
     */
    @Override
    public int getCompoundPaddingLeft() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return super.getCompoundPaddingLeft() + switchWidth;
        } else {
            return super.getCompoundPaddingLeft();
        }
    }

    @Override
    public int getCompoundPaddingRight() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return super.getCompoundPaddingRight();
        } else {
            return super.getCompoundPaddingRight() + switchWidth;
        }
    }

    public boolean getSplitTrack() {
        return splitTrack;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public ColorStateList getThumbTintList() {
        return thumbTintList;
    }

    public PorterDuff.Mode getThumbTintMode() {
        return thumbTintMode;
    }

    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    public ColorStateList getTrackTintList() {
        return trackTintList;
    }

    public PorterDuff.Mode getTrackTintMode() {
        return trackTintMode;
    }

    /**
     * Ending a running animator snaps thumbPos to the target, because end() applies the final
     * value through THUMB_POS_PROPERTY; the reference is then dropped.
     */
    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
        if (trackDrawable != null) {
            trackDrawable.jumpToCurrentState();
        }
        if (positionAnimator != null && positionAnimator.isStarted()) {
            positionAnimator.end();
            positionAnimator = null;
        }
    }

    /**
     * Asks for one extra slot so that merging CHECKED_STATE_SET fits in the returned array.
     */
    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable tDrawable = trackDrawable;
        Drawable tButton = thumbDrawable;
        if (tDrawable != null) {
            if (splitTrack && tButton != null) {
                tDrawable.draw(canvas);
            } else {
                tDrawable.draw(canvas);
            }
        }
        if (tButton != null) {
            tButton.draw(canvas);
        }
    }

    /**
     * Reports the class as android.widget.Switch so accessibility services announce a switch
     * rather than a generic button.
     */
    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName("android.widget.Switch");
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName("android.widget.Switch");
    }

    /**
     * Places the switch rectangle against the right padding edge in LTR or the left padding edge
     * in RTL, then vertically by the view's gravity.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int switchRight;
        int switchLeft;

        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            switchLeft = getPaddingLeft();
            switchRight = switchLeft + switchWidth;
        } else {
            switchRight = getWidth() - getPaddingRight();
            switchLeft = switchRight - switchWidth;
        }
        int switchTop = 0;
        int switchBottom = 0;
        final int switchGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (switchGravity) {
            // Any vertical gravity other than center or bottom falls through to top placement.
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: paddingTop 4, height 48, paddingBottom 4 and switchHeight 30 give a top
                // of (4 + 48 - 4)/2 - 15 = 9 and a bottom of 39.
                switchTop = ((getPaddingTop() + getHeight() - getPaddingBottom()) / 2) -
                        (switchHeight / 2);
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        thumbLeft = switchLeft;
        thumbTop = switchTop;
        thumbBottom = switchBottom;
        thumbRight = switchRight;
    }

    /**
     * Raises the measured height to switchHeight when the base measurement is shorter, keeping the
     * measured width and its state flags.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        if (measuredHeight < switchHeight) {
            setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        final int action = event.getActionMasked();
        switch (action) {
            // Only an enabled switch enters touchMode 1; on a disabled one the down event passes
            // straight to the base class.
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
                if (isEnabled()) {
                    touchMode = 1;
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 1: {
                        final float x = event.getX();
                        final float y = event.getY();
                        // Movement past touchSlop on either axis starts a drag, and the parent is
                        // told not to intercept so a scrolling container does not take over the
                        // gesture.
                        if (Math.abs(x - lastTouchX) > touchSlop ||
                                Math.abs(y - lastTouchY) > touchSlop) {
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }

                    case 2: {
                        final float x = event.getX();
                        // Converts horizontal finger travel into a fraction of the range; with a
                        // range of 20 px, a 5 px move adds 0.25. With a range of 0, any move
                        // counts as a full step: +1 for a positive offset and -1 otherwise,
                        // including zero.
                        final int thumbScrollRange = getThumbScrollRange();
                        final float thumbScrollOffset = x - lastTouchX;
                        float thumbScrollDelta;
                        if (thumbScrollRange != 0) {
                            thumbScrollDelta = thumbScrollOffset / thumbScrollRange;
                        } else {
                            thumbScrollDelta = thumbScrollOffset > 0 ? 1 : -1;
                        }
                        // In RTL, moving right means moving toward unchecked, so the delta is
                        // negated.
                        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            thumbScrollDelta = -thumbScrollDelta;
                        }
                        // The sum goes through ManagerRegistry.constrain, and the view and the
                        // reference point update only when the result differs from the current
                        // thumbPos.
                        final float thumbPosition = ManagerRegistry.constrain(thumbPos + thumbScrollDelta);

                        if (thumbPosition != thumbPos) {
                            lastTouchX = x;
                            setThumbPosition(thumbPosition);
                        }
                        // Returning here keeps drag moves away from the base class.
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // After any down on an enabled switch, an up flips the checked state, whatever
                // thumbPos was at release. A cancel only resets the touch state.
                if (action == MotionEvent.ACTION_UP && (touchMode == 2 || touchMode == 1)) {
                    touchMode = 0;
                    playSoundEffect(SoundEffectConstants.CLICK);

                    setChecked(!isChecked());
                    // Cancel the pending press so the base class does not toggle again.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    super.onTouchEvent(event);
                    return true;
                }
                // A cancelled drag puts the thumb back at the unchanged checked state.
                if (touchMode == 2) {
                    setChecked(isChecked());
                }
                touchMode = 0;
                velocityTracker.clear();
                break;
            }
        }

        // Down events, moves within the slop, and ups or cancels that do not toggle all reach the
        // base class.
        return super.onTouchEvent(event);
    }

    /**
     * The thumb's target comes from isChecked after the base update, not directly from the
     * argument.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        final boolean newCheckedState = isChecked();
        // Animates only when attached to a window and laid out; otherwise any running animator is
        // cancelled and thumbPos jumps straight to 0 or 1.
        if (getWindowToken() != null && isLaidOut()) {
            final float targetPosition = newCheckedState ? 1 : 0;

            positionAnimator = ObjectAnimator.ofFloat(this, THUMB_POS_PROPERTY, targetPosition);
            positionAnimator.setDuration(200);
            // With auto-cancel, starting a new animator on the same target and property cancels
            // one still running, so rapid toggles do not fight over thumbPos.
            positionAnimator.setAutoCancel(true);
            positionAnimator.setInterpolator(StackInterpolators.TOGGLE);
            positionAnimator.start();
        } else {
            if (positionAnimator != null) {
                positionAnimator.cancel();
            }
            setThumbPosition(newCheckedState ? 1 : 0);
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        super.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    public void setSplitTrack(boolean splitTrack) {
        this.splitTrack = splitTrack;
        invalidate();
    }

    /**
     * Moves the drawable callback from the old thumb to the new one and requests a new layout
     * pass.
     */
    public void setThumbDrawable(Drawable thumb) {
        if (thumbDrawable != null) {
            thumbDrawable.setCallback(null);
        }
        thumbDrawable = thumb;
        if (thumb != null) {
            thumb.setCallback(this);
        }
        requestLayout();
    }

    /**
     * Stores the position as given, with no clamping and no change to the checked state, and only
     * triggers a redraw.
     */
    public void setThumbPosition(float position) {
        thumbPos = position;
        invalidate();
    }

    public void setThumbResource(int resId) {
        setThumbDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }

    /**
     * The flag is set before applying, so applyThumbTint sees that a tint list was requested; the
     * other three tint setters follow the same order.
     */
    public void setThumbTintList(ColorStateList tint) {
        thumbTintList = tint;
        hasThumbTintList = true;
        applyThumbTint();
    }

    public void setThumbTintMode(PorterDuff.Mode tintMode) {
        thumbTintMode = tintMode;
        hasThumbTintMode = true;
        applyThumbTint();
    }

    public void setTrackDrawable(Drawable track) {
        if (trackDrawable != null) {
            trackDrawable.setCallback(null);
        }
        trackDrawable = track;
        if (track != null) {
            track.setCallback(this);
        }
        requestLayout();
    }

    public void setTrackResource(int resId) {
        setTrackDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }

    public void setTrackTintList(ColorStateList tint) {
        trackTintList = tint;
        hasTrackTintList = true;
        applyTrackTint();
    }

    public void setTrackTintMode(PorterDuff.Mode tintMode) {
        trackTintMode = tintMode;
        hasTrackTintMode = true;
        applyTrackTint();
    }

    /**
     * Goes through setChecked, so a programmatic toggle also animates the thumb when attached and
     * laid out.
     */
    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Accepts the thumb and track, so the invalidations they send through their callback are
     * honoured by this view.
     */
    @Override
    public final boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }
}
