/*
 * A dismiss view that, after each configuration change, reloads its bottom and right margins and
 * gravity from resources so its placement follows the new configuration.
 */
package com.welvelia.shades.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;

import shade.DismissViewBase;

public class DismissView extends DismissViewBase {


    public DismissView(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha without an offscreen layer.
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires a FrameLayout parent, or the cast throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dismiss_button_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dismiss_button_margin_right);
        layoutParams.gravity = getResources().getInteger(R.integer.dismiss_button_gravity);
        // Setting the params back requests a new layout with the updated values.
        setLayoutParams(layoutParams);
    }
}
