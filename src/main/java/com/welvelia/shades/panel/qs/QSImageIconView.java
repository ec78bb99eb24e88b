package com.welvelia.shades.panel.qs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;

import app.animation.state.PanelSettings;

/** Tile icon drawn as an image whose tint can change at once or with a colour animation. */
public class QSImageIconView extends QSIconView {
    public int currentTint;
    public ValueAnimator tintAnimator;

    public QSImageIconView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    public void updateIcon(QSTile.State state) {
        setImageDrawable(state.icon != null ? state.icon.getDrawable(mContext) : null);
    }

    @Override
    public void setTint(boolean active) {
        setTint(active ? QSHostImpl.colorActive : QSHostImpl.colorInactive);
    }

    /** With an icon shape set, the shape behind the icon takes the colour and the icon iconColor. */
    public void setTint(int color) {
        if (PanelSettings.qsIconShape > 0) {
            setBackgroundResource(PanelSettings.qsIconShape);
            setBackgroundTintList(ColorStateList.valueOf(color));
            setImageTintList(ColorStateList.valueOf(QSHostImpl.iconColor));
        } else {
            setBackground(null);
            setImageTintList(ColorStateList.valueOf(color));
        }
    }

    public void animateTint(int from, int to) {
        if (!animationEnabled) {
            if (tintAnimator != null) tintAnimator.cancel();
            setTint(to);
            return;
        }
        if (tintAnimator != null) tintAnimator.cancel();
        tintAnimator = ValueAnimator.ofArgb(from, to);
        tintAnimator.setDuration(350);
        tintAnimator.addUpdateListener(a -> setTint((int) a.getAnimatedValue()));
        tintAnimator.start();
    }
}
