/*
 * A brightness slider view that inflates a layout holding a seek bar and a low-brightness icon,
 * and can drive a second instance of itself acting as a mirror. Setting the max, value, tint,
 * corner radius or drawables applies the change here and then repeats the same call on the mirror,
 * if one is set. On each touch-down it centres a controller's mirror view over this slider, then
 * passes a copy of every touch event to the mirror before normal dispatch. Seek bar changes go to
 * a BrightnessSeekListener built around this view.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.animation.interp.BrightnessMirror;
import app.animation.interp.BrightnessSeekListener;
import app.animation.state.ColorUtils;
import app.animation.state.PanelSettings;
import com.welvelia.shades.panel.ToggleSlider;
import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;

public class QCToggleSliderView extends ToggleSlider {
    public QCToggleSliderView mirror;
    public BrightnessMirror mirrorController;
    /**
     * The tint, corner radius and value methods all work on this seek bar from the inflated
     * layout.
     */
    public final ToggleSeekBar slider;
    public final ImageView lowIcon;
    public boolean tracking;
    public OnChangedListener onChangedListener;
    /**
     * Holds the masked action of the latest event seen by dispatchTouchEvent.
     */
    public int lastAction;

    public QCToggleSliderView(Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        BrightnessSeekListener seekListener = new BrightnessSeekListener(this);
        // The layout must be inflated before the findViewById calls below, or both final fields
        // would be null.
        View.inflate(context, R.layout.qs_control_toggle_slider, this);

        slider = findViewById(R.id.slider);
        lowIcon = findViewById(R.id.low);

        slider.setOnSeekBarChangeListener(seekListener);
        // The starting colour comes from the default shared preferences and the current night
        // mode.
        applyTint(PanelSettings.getDefaultBrightnessColor(PreferenceManager.getDefaultSharedPreferences(mContext), DisplayUtils.isNightMode(getResources())));
        updateCornerRadius();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        lastAction = ev.getActionMasked();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tracking = false;
            if (mirror != null) {
                mirror.setValue(slider.getProgress());
            }
            if (mirrorController != null) {
                // The controller's array is reused for both lookups, so sliderX and sliderY must
                // be computed before the second getLocationInWindow overwrites it.
                int[] sliderLoc = mirrorController.mirrorLocation;
                this.getLocationInWindow(sliderLoc);
                int sliderX = sliderLoc[0] + this.getWidth() / 2;
                int sliderY = sliderLoc[1] + this.getHeight() / 2;
                // Reset the mirror's translation before measuring its content.
                float dx = 0;
                float dy = 0;
                final View mirrorSlider = mirrorController.mirrorView;
                mirrorSlider.setTranslationX(dx);
                mirrorSlider.setTranslationY(dy);
                final View mirrorThumb = mirrorController.mirrorContent;
                mirrorThumb.getLocationInWindow(sliderLoc);
                int thumbX = sliderLoc[0] + mirrorThumb.getWidth() / 2;
                int thumbY = sliderLoc[1] + mirrorThumb.getHeight() / 2;

                // Center the mirror's content over this slider.
                mirrorSlider.setTranslationX(sliderX - thumbX);
                mirrorSlider.setTranslationY(sliderY - thumbY);
            }
        }
        if (mirror != null) {
            // The mirror gets its own copy, which is recycled once it has been dispatched, so the
            // original event stays untouched for super.
            MotionEvent clone = ev.copy();
            mirror.dispatchTouchEvent(clone);
            clone.recycle();
        }

        // Only this view's result is returned, and the mirror's result is dropped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getValue() {
        return slider.getProgress();
    }

    public final void applyTint(int color) {
        // 0 is no colour of the user's: the bar keeps its own, white over a translucent track.
        ColorStateList list = color != 0 ? ColorStateList.valueOf(color) : null;
        slider.setProgressTintList(list);
        slider.setProgressBackgroundTintList(list);

        // The icon gets black or white depending on whether ColorUtils judges the bar colour dark.
        // With 0, the check runs on white instead.
        int tintColor = ColorUtils.isDark(color != 0 ? color : Color.WHITE) ? Color.BLACK : Color.WHITE;
        ColorStateList tint = ColorStateList.valueOf(tintColor);
        lowIcon.setImageTintList(tint);
        if (mirror != null) mirror.applyTint(color);
    }


    public final void updateCornerRadius() {
        // The casts need a progress drawable that is a LayerDrawable, with a GradientDrawable at
        // layer 0 and a ClipDrawable wrapping a GradientDrawable at layer 1. Any other shape
        // throws ClassCastException.
        LayerDrawable d = (LayerDrawable) slider.getProgressDrawable();
        ((GradientDrawable) d.getDrawable(0)).setCornerRadius(PanelSettings.cornerRadius);
        ((GradientDrawable) ((ClipDrawable) d.getDrawable(1)).getDrawable()).setCornerRadius(PanelSettings.cornerRadius);
        if (mirror != null) {
            mirror.updateCornerRadius();
        }
    }

    public final void resetDrawables() {
        Drawable toggle = mContext.getDrawable(R.drawable.qs_control_brightness_toggle_progress);
        // This replaces the layered progress drawable that updateCornerRadius edits.
        slider.setProgressDrawable(toggle);

        Drawable low = mContext.getDrawable(R.drawable.ic_brightness_low);
        lowIcon.setImageDrawable(low);
        if (mirror != null) {
            mirror.resetDrawables();
        }
    }


    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void setMax(int max) {
        // An unchanged max returns early, so it is not passed on to the mirror either.
        if (max == slider.getMax()) {
            return;
        }
        slider.setMax(max);
        if (mirror != null) {
            mirror.setMax(max);
        }
    }

    public void setMirror(QCToggleSliderView mirror) {
        this.mirror = mirror;
        if (mirror != null) {
            // The max is copied before the value so the mirror does not clamp the value to its old
            // max. For example, a value of 200 under an old max of 100 would become 100.
            mirror.setMax(slider.getMax());
            mirror.setValue(slider.getProgress());
        }
    }

    public void setMirrorController(BrightnessMirror brightnessMirrorController) {
        mirrorController = brightnessMirrorController;
    }

    @Override
    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public void setValue(int value) {
        // ProgressBar clamps the value to 0..max. The mirror receives the raw value and clamps it
        // against its own max.
        slider.setProgress(value);
        if (mirror != null) {
            mirror.setValue(value);
        }
    }
}
