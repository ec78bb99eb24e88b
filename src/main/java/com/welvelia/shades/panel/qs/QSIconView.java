package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.widget.ImageView;

/** Icon of a tile: draws the state's icon and tints it for on and off. */
public abstract class QSIconView extends ImageView {
    public boolean animationEnabled = true;
    public QSIconView(Context context) {
        super(context);
    }

    public void setIcon(QSTile.State state) {
        updateIcon(state);
        setTint(state instanceof QSTile.BooleanState && ((QSTile.BooleanState) state).value);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public abstract void updateIcon(QSTile.State state);

    public abstract void setTint(boolean active);
}
