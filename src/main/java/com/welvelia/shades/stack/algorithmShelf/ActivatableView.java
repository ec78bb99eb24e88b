package com.welvelia.shades.stack.algorithmShelf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvelia.shades.stack.ExpandableView;
import com.welvelia.shades.stack.StackAmbientState;

/**
 * A stack view on a background of its own colour, holding a row of icons (the shelf at the foot
 * of the stack): its dimensions and colour are read when it is made.
 */
public class ActivatableView extends ExpandableView {
    public final LinearLayout iconContainer;

    public ActivatableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconContainer = new LinearLayout(context);
        addView(iconContainer);
        initDimensions();
        updateBackgroundColor();
    }

    public void initDimensions() {
    }

    public void updateBackgroundColor() {
    }

    public void setCustomBackgroundColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Takes its place in the stack: as tall as it measures. */
    public void updateState(StackAmbientState state) {
        getViewState().height = getIntrinsicHeight();
    }
}
