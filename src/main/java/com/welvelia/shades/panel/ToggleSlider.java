/*
 * Drives screen brightness from a seek bar and toggles automatic brightness from a tappable icon,
 * keeping a second ToggleSlider (the mirror) in step. setMirror links the pair and syncs range and
 * value. setMirrorController must come after it: it installs the seek bar callbacks, which forward
 * progress to the listener, copy user drags to the mirror and fade the panel out from the third
 * user update until the touch ends. It also wires the icon's tap and long press and reads the
 * current brightness mode from system settings. setVisibilityAnimated animates the track in place
 * of a plain visibility change when animation is enabled on API 23+.
 */
package com.welvelia.shades.panel;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import core.shades.common.util.BrightnessConfig;
import app.animation.state.ColorUtils;
import core.shades.common.util.BrightnessModeHelper;
import core.shades.common.panel.MetricsHelper;
import core.shades.common.panel.MirrorController;
import core.shades.common.panel.ThumbUpdateListener;
import core.shades.common.panel.SliderAnimatorListener;
import core.shades.common.panel.tiles.BrightnessValues;
import com.welvelia.shades.stack.StackInterpolators;

import com.welvelia.micontrolcenter.R;
import app.ui.BrightnessController;
import com.welvelia.shades.stack.AlphaOptimizedLinearLayout;

public class ToggleSlider extends AlphaOptimizedLinearLayout {
    public SeekBar slider;
    public OnChangedListener listener;
    public ImageView icon;
    /**
     * True means automatic brightness mode, and selects checkedTint over uncheckedTint.
     */
    public boolean checked;
    /**
     * Receives every max and value change made through setMax and setValue.
     */
    public ToggleSlider mirror;
    public boolean animationEnabled;
    public int checkedTint;
    public int uncheckedTint;
    public MirrorController mirrorController;
    /**
     * Counts user-driven progress updates in the current drag; reset to 0 when the touch stops.
     */
    public int trackingCount;

    public ToggleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMax() {
        return slider.getMax();
    }

    public SeekBar getSlider() {
        return this.slider;
    }

    public int getValue() {
        return slider.getProgress();
    }

    public final void updateTint() {
        // Skipped when the icon has no drawable, so calling this before an image is set does
        // nothing.
        if (icon.getDrawable() != null) {
            icon.getDrawable().setTint(checked ? checkedTint : uncheckedTint);
            icon.invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the seek bar callback, which holds this view and its mirror controller.
        slider.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(android.R.id.icon);
        slider = findViewById(R.id.slider);
        // With animation off, setVisibilityAnimated falls back to setVisibility and setMirror may
        // pad the mirror.
        animationEnabled = false;
    }

    public void setChecked(boolean checked) {
        // Returning on an unchanged state avoids a redundant tint and invalidate.
        if (this.checked == checked) return;
        this.checked = checked;
        updateTint();
    }

    public void setMax(int max) {
        slider.setMax(max);
        // The mirror repeats this step for its own mirror, if it has one.
        if (mirror != null) {
            mirror.setMax(max);
        }
    }

    public void setMirror(ToggleSlider other) {
        mirror = other;
        if (other != null) {
            if (!animationEnabled && BrightnessConfig.mirrorPadding) {
                int padding = getResources().getDimensionPixelOffset(
                        R.dimen.notification_content_margin_end);
                mirror.setPadding(padding, 0, padding, 0);
            }
            // A mirror max other than 100 means the mirror already holds the range, so this slider
            // adopts it. For example, a mirror at max 255 and value 128 gives this slider 255 and
            // 128, and setValue writes 128 back to the mirror. At max 100, this slider's range,
            // progress and icon are pushed to the mirror instead.
            if (mirror.getMax() != 100) {
                setMax(mirror.getMax());
                setValue(mirror.getValue());
            } else {
                mirror.setMax(slider.getMax());
                mirror.setValue(slider.getProgress());
                mirror.icon.setImageDrawable(icon.getDrawable());
            }
        }
    }

    /**
     * Requires a mirror to be set first, since its slider and icon are used without a null check.
     * The listener, if set, must be a BrightnessController or the casts throw.
     */
    public void setMirrorController(MirrorController controller) {
        mirrorController = controller;
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sends -1 with the tracking flag true before any progress value arrives.
                if (listener != null) {
                    ((BrightnessController) listener).setBrightness(-1, true);
                }
                MirrorController current = mirrorController;
                // Moves the mirror slider to this view's window y coordinate so it overlays this
                // slider.
                ToggleSlider.this.getLocationInWindow(current.location);
                current.mirrorSlider.setTranslationY(current.location[1]);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if (listener != null) {
                    ((BrightnessController) listener).setBrightness(progress, true);
                }
                // Programmatic progress changes are not copied; the mirror's setProgress does not
                // call back here because this callback is attached only to this slider.
                if (fromUser) {
                    mirror.getSlider().setProgress(progress);
                    // After a few user updates, show the mirror and fade out the panel
                    if (++trackingCount == 3) {
                        MirrorController current = mirrorController;
                        current.mirrorSlider.setVisibilityAnimated(0);
                        current.background.animateAlpha(0.0F, current.hideDuration, StackInterpolators.ALPHA_OUT);
                        current.panelView.animate().alpha(0.0F).setDuration(current.hideDuration)
                                .setInterpolator(StackInterpolators.ALPHA_OUT).withEndAction(null).withLayer();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final progress is sent with the tracking flag false.
                if (listener != null) {
                    final int value = seekBar.getProgress();
                    ((BrightnessController) listener).setBrightness(value, false);
                }
                // The panel is restored only if the fade-out ran; onShowEnd fires once the panel
                // is back at full alpha.
                if (trackingCount >= 3) {
                    final MirrorController current = mirrorController;
                    current.background.animateAlpha(1.0F, current.showDuration, StackInterpolators.ALPHA_IN);
                    current.panelView.animate().alpha(1.0F).setDuration(current.showDuration)
                            .setInterpolator(StackInterpolators.ALPHA_IN).withLayer()
                            .withEndAction(() -> current.onShowEnd());
                }
                trackingCount = 0;
            }
        });
        // With a color mode set, the unchecked tint is the base color shifted by -25 on panels
        // with luminance of at least 0.4, otherwise by 20.
        if (BrightnessConfig.colorMode > 0) {
            uncheckedTint = ColorUtils.shiftColor(BrightnessValues.baseColor,
                    ColorUtils.Luminance.compute(BrightnessConfig.panelColor) >= 0.4f ? -25 : 20);
        } else {
            uncheckedTint = BrightnessValues.getTintColor(false);
        }
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_auto));
        // Both icons hold the same drawable instance, so tinting one also tints the other.
        mirror.icon.setImageDrawable(icon.getDrawable());
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle auto mode
                checked = !checked;
                updateTint();
                // The local state flips on every tap, but the system setting is written only when
                // canWriteSettings allows it.
                if (BrightnessModeHelper.canWriteSettings(mContext)) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            checked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                                    : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            }
        });
        icon.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                // NEW_TASK is required to start an activity from a context that may not be an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    mContext.startActivity(intent);
                    // Panels collapse only after a successful start; returning false when no
                    // activity handles the intent leaves the long press unconsumed.
                    MetricsHelper.collapsePanels();
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((RippleDrawable) icon.getBackground()).setForceSoftware(true);
        }
        boolean result = false;
        try {
            // A missing setting reads as 0 (manual), and any exception leaves result false. Only
            // 1, the automatic mode value, marks the toggle as checked.
            int mode = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
            result = (mode == 1);
        } catch (Exception ignored) {
        }
        checked = result;
        updateTint();
    }

    public void setOnChangedListener(OnChangedListener l) {
        listener = l;
    }

    public void setToggleTint(int color) {
        // Stored so that later updateTint calls reuse it; the drawable is tinted immediately
        // whatever the checked state.
        checkedTint = color;
        icon.getDrawable().setTint(color);
        icon.invalidate();
    }

    public void setValue(int value) {
        slider.setProgress(value);
        if (mirror != null) {
            mirror.setValue(value);
        }
    }

    public void setVisibilityAnimated(int v) {
        if (!animationEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setVisibility(v);
            return;
        }
        boolean visible = v == VISIBLE;
        // Pins the slider's right edge to this layout's inner padding before measuring its width.
        slider.setRight(getRight() - getPaddingRight());
        LayerDrawable d = (LayerDrawable) slider.getProgressDrawable();
        int r = getResources().getDimensionPixelOffset(R.dimen.one_slider_thumb_height);
        // For example, a thumb height of 20 px gives a normalRadius of 35, and a slider 50 px tall
        // gives a miniRadius of 10.
        final int normalRadius = (int) (1.75f * r);
        final int w = slider.getWidth();
        final int miniRadius = slider.getHeight() / 5;
        int fullHeight = getResources().getDimensionPixelOffset(R.dimen.seek_bar_height);
        // Showing runs the animation from fullHeight down to miniRadius; hiding runs it from
        // miniRadius up to fullHeight.
        int from = visible ? fullHeight : miniRadius;
        int to = visible ? miniRadius : fullHeight;
        ValueAnimator a = ValueAnimator.ofInt(from, to);
        a.addUpdateListener(new ThumbUpdateListener(this, d, miniRadius, w, normalRadius));
        // A hide defers its end handling to SliderAnimatorListener, while a show makes the view
        // visible before the animation starts.
        if (!visible) {
            a.addListener(new SliderAnimatorListener(this));
        } else {
            setVisibility(VISIBLE);
        }
        a.setDuration(200);
        a.setInterpolator(StackInterpolators.STANDARD);
        a.start();
    }

    /**
     * Declares no methods; the seek bar callbacks reach the listener only through a
     * BrightnessController cast.
     */
    public interface OnChangedListener {
    }
}
