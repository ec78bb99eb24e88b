package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The status-bar strip that shows the pinned heads-up notification's app; its side margins follow
 * the panel's extra padding.
 */
public class HeadsUpStatusBarView extends LinearLayout {
    public int extraMargin;

    public HeadsUpStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExtraMargin(int extraMargin) {
        if (this.extraMargin != extraMargin) {
            this.extraMargin = extraMargin;
            setPaddingRelative(extraMargin, getPaddingTop(), extraMargin, getPaddingBottom());
        }
    }
}
