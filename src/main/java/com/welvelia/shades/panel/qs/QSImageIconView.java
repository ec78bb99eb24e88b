package com.welvelia.shades.panel.qs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;

/** Tile icon drawn as an image whose tint can change at once or with a colour animation. */
public class QSImageIconView extends QSIconView {
    public int currentTint;
    public ValueAnimator tintAnimator;

    public QSImageIconView(Context context) {
        super(context);
    }

    @Override
    public void updateIcon(QSTile.State state) {
        setImageDrawable(state.icon != null ? state.icon.getDrawable(mContext) : null);
    }

    @Override
    public void setTint(boolean active) {
        setTint(active ? QSHostImpl.colorActive : QSHostImpl.colorInactive);
    }

    public void setTint(int color) {
        setImageTintList(ColorStateList.valueOf(color));
    }

    public void animateTint(int from, int to) {
        if (!animationEnabled) {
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
