/*
 * Toggle slider whose progress track takes the corner radius from PanelSettings after inflation:
 * layer 0 must be a GradientDrawable, and layer 1 a ClipDrawable that wraps another
 * GradientDrawable.
 */
package com.welvelia.shades.panel;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import app.animation.state.PanelSettings;

public class MiToggleSlider extends ToggleSlider {

    public MiToggleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateCornerRadius() {
        LayerDrawable drawable = (LayerDrawable) slider.getProgressDrawable();
        ((GradientDrawable) (drawable.getDrawable(0))).setCornerRadius(PanelSettings.cornerRadius);
        ((GradientDrawable) (((ClipDrawable) drawable.getDrawable(1)).getDrawable())).setCornerRadius(PanelSettings.cornerRadius);
        // A mirror slider, when set, is rounded the same way and must also be a MiToggleSlider, or
        // the cast throws.
        if (mirror != null) {
            ((MiToggleSlider) mirror).updateCornerRadius();
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        updateCornerRadius();
    }
}
