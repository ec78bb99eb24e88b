/*
 * Holds per-view state for morphing one view of a notification layout into the matching view of
 * another, as a transformation amount runs from 0 to 1. obtain picks a state class by view type or
 * id and reuses pooled instances, and recycle clears plain instances and returns them to the pool.
 * Start translations and scales live in view tags, where -1 or an absent tag means unset, so they
 * persist on the view across calls and state objects. applyTransformation moves the own view
 * toward the other view's position and captures its start values only at amount 0.
 * animateTransformation brings the view from the other view's position back to rest and captures
 * its start values at amount 0 or when a needed value is unset. resetProperties undoes both.
 */
package com.welvelia.shades.stack;

import android.util.Pools;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ViewAnimUtils;
import app.notification.image.ImageTransformState;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.messaging.MessagingClipper;
import com.welvelia.shades.stack.messaging.MessagingImageMessage;
import com.welvelia.shades.stack.messaging.MessagingTransformState;
import com.welvelia.shades.stack.messaging.MessagingUtils;

public class ViewTransformationState {
    /**
     * Holds only plain ViewTransformationState instances, because recycle releases only objects of
     * exactly this class; at most 40 are kept.
     */
    public static final Pools.SimplePool<ViewTransformationState> pool = new Pools.SimplePool<>(40);
    /**
     * Clipping hooks for MessagingClipper: enabling sets clipToActualHeight on an
     * ExpandableNotificationRow, and disabling clears it only where it is set. Only rows not
     * already clipping count as clippable, and other view groups are ignored.
     */
    public static final MessagingClipper.ClipCallback clipCallback = new MessagingClipper.ClipCallback() {
        @Override
        public final void setClipping(ViewGroup view, boolean b) {
            if (view instanceof ExpandableNotificationRow) {
                ExpandableNotificationRow enr = (ExpandableNotificationRow) view;
                if (b) {
                    enr.setClipToActualHeight(true);
                } else if (enr.isClipToActualHeight()) {
                    enr.setClipToActualHeight(false);
                }
            }
        }

        @Override
        public final boolean isClippable(ViewGroup vg) {
            if (vg instanceof ExpandableNotificationRow) {
                return !((ExpandableNotificationRow) vg).isClipToActualHeight();
            }
            return false;
        }
    };
    public View view;
    /**
     * Drives the progress of both translation and scale; per-axis interpolators from a
     * CustomTransformation can replace it for translation only.
     */
    public Interpolator interpolator = StackInterpolators.defaultInterpolator;
    /**
     * Target y translation that applyTransformation uses when the custom transformation keeps the
     * start translation; clear resets it to -1.
     */
    public float fallbackTranslationY = -1.0f;
    public Callback callback;
    /**
     * Filled by getLocationOnScreen and returned by both location getters, so each call overwrites
     * the array a previous call returned.
     */
    public final int[] location = new int[2];
    /**
     * Returned by isHiddenBy; obtain sets it for the reply_icon_action image.
     */
    public boolean isHidden;

    /**
     * The checks run in order and the first match wins. Any TextView gets a TextTransformState,
     * even if it carries one of the ids tested later. MessagingImageMessage is tested before the
     * general ImageView case. Action and progress states get view and callback assigned directly
     * rather than through init. Anything unmatched gets a pooled or new base instance.
     */
    public static ViewTransformationState obtain(View own, Callback callback) {
        ViewTransformationState result;
        if (own instanceof TextView) {
            TextTransformState tv = TextTransformState.pool.acquire();
            if (tv == null) {
                tv = new TextTransformState();
            }
            tv.init(own, callback);
            return tv;
        } else if (own.getId() == R.id.actions_container) {
            ActionsTransformState tv = (ActionsTransformState) ActionsTransformState.pool.acquire();
            if (tv == null) {
                tv = new ActionsTransformState();
            }
            tv.view = own;
            tv.callback = callback;
            return tv;
        } else if (own.getId() == R.id.notification_messaging) {
            result = MessagingTransformState.obtain();
            result.init(own, callback);
            return result;
        } else if (own instanceof MessagingImageMessage) {
            result = ImageTransformState.obtain();
            result.init(own, callback);
            return result;
        } else if (own instanceof ImageView) {
            result = StackTransformView.obtain();
            result.init(own, callback);
            if (own.getId() == R.id.reply_icon_action) {
                result.isHidden = true;
            }
            return result;
        } else if (own instanceof ProgressBar) {
            ProgressTransformState tv = (ProgressTransformState) ProgressTransformState.pool.acquire();
            if (tv == null) {
                tv = new ProgressTransformState();
            }
            tv.view = own;
            tv.callback = callback;
            return tv;
        }
        result = pool.acquire();
        if (result == null) {
            result = new ViewTransformationState();
        }
        result.init(own, callback);
        return result;
    }

    public static void setClipping(View view, boolean b) {
        MessagingClipper.setClipping(view, b, clipCallback);
    }

    public void animateFrom(ViewTransformationState otherState, float transformationAmount) {
        // 1 animates the x translation, 16 the y translation
        animateTransformation(otherState, 17, null, transformationAmount);
    }

    /**
     * Stores start offsets in tags, then moves translation from those offsets toward 0 and scale
     * toward 1 as transformationAmount grows. Bit 1 of referenceState enables the x axis; the y
     * axis is always animated.
     */
    public void animateTransformation(ViewTransformationState otherState, int referenceState,
                                      CustomTransformation properties, float transformationAmount) {
        float endValue;
        View ownView = view;
        float startValue;
        boolean animateX = (referenceState & 1) != 0;
        boolean transformSize = shouldTransformFrom(otherState);
        int ownHeight = getActualHeight();
        endValue = otherState.getActualHeight();
        // A zero size counts as unchanged, which also keeps the scale divisions below from
        // dividing by zero.
        boolean heightChanged = endValue != ownHeight && endValue != 0 && ownHeight != 0;
        int ownWidth = getActualWidth();
        int endWidth = otherState.getActualWidth();
        boolean widthChanged = endWidth != ownWidth && endWidth != 0 && ownWidth != 0;
        // Scaling needs both an opt-in through shouldTransformFrom and a real size change.
        transformSize &= heightChanged || widthChanged;
        int[] otherStart;
        // Start values are recomputed at amount 0, or when any value this call needs is still
        // unset (-1).
        if (transformationAmount == 0 ||
                (animateX && getStartTranslationX() == -1) ||
                (getStartTranslationY() == -1) ||
                (transformSize && getStartScaleX() == -1 && widthChanged) ||
                (transformSize && getStartScaleY() == -1 && heightChanged)) {
            // Mid-animation, the other view's translation is removed from its position; at amount
            // 0, its current on-screen position is used as is.
            if (transformationAmount != 0) {
                otherStart = otherState.getLocationWithTranslation();
            } else {
                otherStart = otherState.getLocationOnScreen();
            }
            int[] location = getLocationWithTranslation();
            // A CustomTransformation whose handleTransform returns true sets up the start itself,
            // but the x and scale resets below still apply.
            if (properties == null || !properties.handleTransform(this, otherState)) {
                if (animateX) {
                    // For example, the other view at x 300 and this view at x 200 give a start x
                    // of 100: the view begins 100 px to the right and slides back to 0.
                    startValue = otherStart[0] - location[0];
                    ownView.setTag(R.id.transformation_start_x_tag, startValue);
                }
                startValue = otherStart[1] - location[1];
                ownView.setTag(R.id.transformation_start_y_tag, startValue);
                View otherView = otherState.view;
                if (transformSize && widthChanged) {
                    // For example, the other view at width 200 and scale 1, with this view at
                    // width 100, gives a start scale of 2.0; pivot 0 anchors scaling at the left
                    // edge.
                    startValue = otherView.getScaleX() * endWidth / ownWidth;
                    setStartScaleX(startValue);
                    ownView.setPivotX(0);
                } else {
                    setStartScaleX(-1.0f);
                }
                if (transformSize && heightChanged) {
                    startValue = otherView.getScaleY() * endValue / ownHeight;
                    setStartScaleY(startValue);
                    ownView.setPivotY(0);
                } else {
                    setStartScaleY(-1.0f);
                }
            }
            // Without x animation, the x start is reset to -1 so a value from an earlier call is
            // not kept.
            if (!animateX) {
                ownView.setTag(R.id.transformation_start_x_tag, -1.0f);
            }
            if (!transformSize) {
                setStartScaleX(-1.0f);
                setStartScaleY(-1.0f);
            }
            setClipping(ownView, true);
        }
        // Scale always uses this progress. The custom per-axis interpolators for translation must
        // be PathInterpolator instances, or the cast throws ClassCastException.
        float animationProgress = interpolator.getInterpolation(transformationAmount);
        if (animateX) {
            float interpolatedX = animationProgress;
            if (properties != null) {
                Interpolator xInterpolator = properties.getInterpolator(1, true);
                if (xInterpolator != null) {
                    interpolatedX = ((PathInterpolator) xInterpolator).getInterpolation(transformationAmount);
                }
            }
            ownView.setTranslationX(ViewMath.lerp(getStartTranslationX(), 0, interpolatedX));
        }
        float interpolatedY = animationProgress;
        if (properties != null) {
            Interpolator yInterpolator = properties.getInterpolator(16, true);
            if (yInterpolator != null) {
                interpolatedY = ((PathInterpolator) yInterpolator).getInterpolation(transformationAmount);
            }
        }
        ownView.setTranslationY(ViewMath.lerp(getStartTranslationY(), 0, interpolatedY));
        // A start scale of -1 means that axis was not scaled, so it is left untouched.
        if (transformSize) {
            startValue = getStartScaleX();
            if (startValue != -1) {
                ownView.setScaleX(ViewMath.lerp(startValue, 1.0f, animationProgress));
            }
            startValue = getStartScaleY();
            if (startValue != -1) {
                ownView.setScaleY(ViewMath.lerp(startValue, 1.0f, animationProgress));
            }
        }
    }

    /**
     * Fades this view out while moving it towards the given state; returns false if that state hides it.
     */
    public boolean animateHideTo(ViewTransformationState otherState, float duration) {
        view.animate().cancel();
        // If the other state hides this view, the view is made invisible at once (only when
        // VISIBLE) and false is returned without moving it.
        if (isHiddenBy(otherState)) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setAlpha(0.0f);
                view.setVisibility(View.INVISIBLE);
            }
            return false;
        }
        ViewAnimUtils.fadeOut(view, duration, true);
        applyFrom(otherState, duration);
        return true;
    }

    public final void resetStartTags() {
        view.setTag(R.id.transformation_start_x_tag, -1f);
        view.setTag(R.id.transformation_start_y_tag, -1f);
        view.setTag(R.id.transformation_start_scale_x_tag, -1f);
        view.setTag(R.id.transformation_start_scale_y_tag, -1f);
    }

    public void applyAlphaUpdate(float transformationAmount, RowWrapper animationInfo) {
        // At amount 0, translation, scale, clipping and start tags are reset before fading in.
        if (transformationAmount == 0.0f) {
            resetTransformation();
        }
        ViewAnimUtils.fadeIn(view, transformationAmount, true);
    }

    public void applyAlpha(float transformationAmount, RowWrapper animationInfo) {
        ViewAnimUtils.fadeOut(view, transformationAmount, true);
    }

    /**
     * At amount 0, stores the current translation and scale as start values. Each call then lerps
     * from them toward the offset between the two layout positions and, when scaling, toward the
     * size ratio.
     */
    public final void applyTransformation(ViewTransformationState otherState, int referenceState,
                                          CustomTransformation properties, float transformationAmount) {
        View ownView = view;
        boolean animateX = (referenceState & 1) != 0;
        boolean transformSize = shouldTransformFrom(otherState);
        float startValue;
        if (transformationAmount == 0) {
            if (animateX) {
                startValue = getStartTranslationX();
                // An unset tag falls back to the current translation, so a view that is already
                // offset starts from where it is.
                if (startValue == -1) {
                    startValue = ownView.getTranslationX();
                }
                ownView.setTag(R.id.transformation_start_x_tag, startValue);
            }
            startValue = getStartTranslationY();
            if (startValue == -1) {
                startValue = ownView.getTranslationY();
            }
            ownView.setTag(R.id.transformation_start_y_tag, startValue);
            // Scale start is captured only when the sizes differ; otherwise -1 disables scaling on
            // that axis.
            if (transformSize && otherState.getActualWidth() != getActualWidth()) {
                setStartScaleX(ownView.getScaleX());
                ownView.setPivotX(0);
            } else {
                setStartScaleX(-1.0f);
            }
            if (transformSize && otherState.getActualHeight() != getActualHeight()) {
                setStartScaleY(ownView.getScaleY());
                ownView.setPivotY(0);
            } else {
                setStartScaleY(-1.0f);
            }
            setClipping(ownView, true);
        }
        float animationProgress = interpolator.getInterpolation(transformationAmount);
        float interpolatedX = animationProgress;
        float interpolatedY = animationProgress;
        // Both positions exclude translation; for example, this view at layout x 50 and the other
        // at x 80 give a target x translation of 30.
        int[] otherPosition = otherState.getLocationWithTranslation();
        int[] ownPosition = this.getLocationWithTranslation();
        float newPositionY;
        float newPositionX;
        if (animateX) {
            newPositionX = otherPosition[0] - ownPosition[0];
            if (properties != null) {
                // When the custom transformation keeps the start translation, the x target becomes
                // -1 and the y target below becomes fallbackTranslationY.
                if (properties.keepStartTranslation(this, otherState)) {
                    newPositionX = -1;
                }
                Interpolator xInterpolator = properties.getInterpolator(1, false);
                if (xInterpolator != null) {
                    interpolatedX = ((PathInterpolator) xInterpolator).getInterpolation(transformationAmount);
                }
            }
            ownView.setTranslationX(ViewMath.lerp(getStartTranslationX(),
                    newPositionX, interpolatedX));
        }
        newPositionY = otherPosition[1] - ownPosition[1];
        if (properties != null) {
            if (properties.keepStartTranslation(this, otherState)) {
                newPositionY = fallbackTranslationY;
            }
            Interpolator yInterpolator = properties.getInterpolator(16, false);
            if (yInterpolator != null) {
                interpolatedY = ((PathInterpolator) yInterpolator).getInterpolation(transformationAmount);
            }
        }
        ownView.setTranslationY(ViewMath.lerp(getStartTranslationY(),
                newPositionY, interpolatedY));
        if (transformSize) {
            startValue = getStartScaleX();
            if (startValue != -1) {
                // The target scale is the size ratio; for example, an other width of 200 over an
                // own width of 100 ends at scale 2.
                float otherScale = (float) otherState.getActualWidth() / getActualWidth();
                ownView.setScaleX(ViewMath.lerp(startValue, otherScale, animationProgress));
            }
            startValue = getStartScaleY();
            if (startValue != -1) {
                float otherScale = (float) otherState.getActualHeight() / getActualHeight();
                ownView.setScaleY(ViewMath.lerp(startValue, otherScale, animationProgress));
            }
        }
    }

    /**
     * Subclass instances are cleared here but not put in this pool.
     */
    public void recycle() {
        clear();
        if (getClass() == ViewTransformationState.class) {
            pool.release(this);
        }
    }

    public void resetTransformation() {
        resetProperties();
    }

    public void init(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    /**
     * Restores defaults, but start tags stay on the former view until resetProperties or
     * resetStartTags runs.
     */
    public void clear() {
        view = null;
        callback = null;
        isHidden = false;
        fallbackTranslationY = -1.0f;
        interpolator = StackInterpolators.defaultInterpolator;
    }


    public void applyFrom(ViewTransformationState otherState, float duration) {
        // 1 animates the x translation, 16 the y translation
        applyTransformation(otherState, 17, null, duration);
    }

    /**
     * Restores identity translation and scale, turns clipping off, and marks all start tags unset.
     */
    public void resetProperties() {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        setClipping(view, false);
        resetStartTags();
    }

    /**
     * The base class ignores otherState and returns isHidden; overriding classes can decide per
     * target.
     */
    public boolean isHiddenBy(ViewTransformationState otherState) {
        return isHidden;
    }

    /**
     * An absent tag reads as -1; a present tag must hold a Float.
     */
    public final float getStartTranslationX() {
        Object o = view.getTag(R.id.transformation_start_x_tag);
        return o == null ? -1 : (float) o;
    }

    public final float getStartTranslationY() {
        Object o = view.getTag(R.id.transformation_start_y_tag);
        return o == null ? -1 : (float) o;
    }

    public int getActualWidth() {
        return view.getWidth();
    }

    public int getActualHeight() {
        return view.getHeight();
    }

    public final float getStartScaleX() {
        Object o = view.getTag(R.id.transformation_start_scale_x_tag);
        return o == null ? -1 : (float) o;
    }

    public final float getStartScaleY() {
        Object o = view.getTag(R.id.transformation_start_scale_y_tag);
        return o == null ? -1 : (float) o;
    }

    public final void setStartScaleX(float startScaleX) {
        view.setTag(R.id.transformation_start_scale_x_tag, startScaleX);
    }

    public final void setStartScaleY(float startScaleY) {
        view.setTag(R.id.transformation_start_scale_y_tag, startScaleY);
    }

    /**
     * A GONE view keeps that visibility, and when animate is false a GONE view is not touched at
     * all. Otherwise, alpha is set to fully shown or fully hidden and all transforms are reset.
     */
    public void setVisibleAnimated(boolean visible, boolean animate) {
        if (animate || view.getVisibility() != View.GONE) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            view.animate().cancel();
            view.setAlpha(visible ? 1.0f : 0.0f);
            resetProperties();
        }
    }

    /**
     * Base states never scale; a subclass returning true enables the size branches in both
     * transformations.
     */
    public boolean shouldTransformFrom(ViewTransformationState state) {
        return false;
    }

    /**
     * A view hidden by the other state is shown at once at full alpha; otherwise it fades in with
     * transformationAmount. Either way, it then moves from the other state's position.
     */
    public void animateTo(ViewTransformationState otherState, float transformationAmount) {
        view.animate().cancel();
        if (isHiddenBy(otherState)) {
            ensureVisible();
        } else {
            ViewAnimUtils.fadeIn(view, transformationAmount, true);
        }
        animateFrom(otherState, transformationAmount);
    }

    public final void ensureVisible() {
        // A GONE view with alpha 1 fails both tests and stays GONE.
        if (view.getVisibility() == View.INVISIBLE || view.getAlpha() != 1.0f) {
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subtracting the float translation from the int buffer truncates; for example, screen y 215
     * with translationY 15.5 gives 199.
     */
    public final int[] getLocationWithTranslation() {
        int[] location = getLocationOnScreen();
        location[0] -= view.getTranslationX();
        location[1] -= view.getTranslationY();
        return location;
    }

    public final int[] getLocationOnScreen() {
        view.getLocationOnScreen(location);
        // Removes the shift that scaling about the pivot adds; for example, scaleX 0.5 with pivotX
        // 100 subtracts 50.
        location[0] -= (1 - view.getScaleX()) * view.getPivotX();
        location[1] -= (1 - view.getScaleY()) * view.getPivotY();
        // When a layout top was recorded in tag_layout_top, y is shifted back by how far the
        // current top offset has moved since; without the tag the difference is 0.
        Integer top = (Integer) view.getTag(R.id.tag_layout_top);
        if (top == null) {
            top = MessagingUtils.getTopOffset(view);
        }
        int diff = MessagingUtils.getTopOffset(view) - top;
        location[1] -= diff;
        return location;
    }

    public interface Callback {
    }
}
