/*
 * Each setter stores one input and rebuilds the whole background from all three, so they can be
 * called in any order and the latest values win.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** An action button that, emphasized, is a filled rounded shape with a ripple (and an outline). */
public class EmphasizedNotificationButton extends Button {
    public ColorStateList rippleColor;
    public ColorStateList buttonBackground;
    public boolean hasStroke;

    public EmphasizedNotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleColor(ColorStateList color) {
        rippleColor = color;
        updateBackground();
    }

    public void setButtonBackground(ColorStateList color) {
        buttonBackground = color;
        updateBackground();
    }

    public void setHasStroke(boolean stroke) {
        hasStroke = stroke;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable shape = new GradientDrawable();
        // Before layout the height is 0, so the radius falls back to 20dp; once laid out, a 48px
        // tall button gets a 24px radius and fully rounded ends.
        shape.setCornerRadius(getHeight() > 0 ? getHeight() / 2f : 20 * getResources().getDisplayMetrics().density);
        shape.setColor(buttonBackground);
        // The outline is 1dp wide, rounded to whole pixels, and takes the button's text colours.
        if (hasStroke) shape.setStroke(Math.round(getResources().getDisplayMetrics().density), getTextColors());
        // With no ripple colour set, the plain shape is the background and a press shows no
        // ripple.
        setBackground(rippleColor != null ? new RippleDrawable(rippleColor, shape, null) : shape);
    }
}
