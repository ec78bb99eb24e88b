package com.welvelia.shades.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.animation.state.NotificationIcon;

/**
 * An ImageView for notification icons that loads an icon only when it differs from the one shown.
 */
public class CachingIconView extends ImageView {
    private NotificationIcon lastIcon;

    public CachingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageIcon(NotificationIcon icon) {
        if (icon != null && icon == lastIcon) return;
        lastIcon = icon;
        setImageDrawable(icon == null ? null : icon.loadDrawable(getContext()));
    }
}
