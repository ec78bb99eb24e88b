package com.welvelia.shades.util.animation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The root of a media player; its children are placed by constraint sets.
 */
public class TransitionLayout extends ConstraintLayout {
    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
