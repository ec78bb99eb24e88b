/*
 * Pushes one fixed ripple color list, background color list and stroke flag into an
 * EmphasizedNotificationButton each time apply runs, so one instance can configure many buttons
 * the same way.
 */
package com.welvelia.shades.config;

import android.content.res.ColorStateList;
import android.view.View;

import com.welvelia.shades.stack.EmphasizedNotificationButton;

public final class EmphasizedButtonUpdater implements ViewConfigurator.ViewAction {

    public final ColorStateList rippleColor;
    public final ColorStateList buttonBackground;
    public final boolean hasStroke;

    public EmphasizedButtonUpdater(ColorStateList rippleColor, ColorStateList buttonBackground, boolean hasStroke) {
        this.rippleColor = rippleColor;
        this.buttonBackground = buttonBackground;
        this.hasStroke = hasStroke;
    }

    @Override
    public final void apply(View view) {
        // Any other view type fails here with ClassCastException before any of the three setters
        // runs.
        EmphasizedNotificationButton emphasizedNotificationButton = (EmphasizedNotificationButton) view;
        emphasizedNotificationButton.setRippleColor(this.rippleColor);
        emphasizedNotificationButton.setButtonBackground(this.buttonBackground);
        emphasizedNotificationButton.setHasStroke(this.hasStroke);
    }
}
