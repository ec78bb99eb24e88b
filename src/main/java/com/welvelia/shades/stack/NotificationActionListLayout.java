/*
 * Lays out a notification's action buttons in one line, and on each button added while emphasized
 * mode is on, rewrites its layout params so the line's free width is split by weight.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The row of a notification's action buttons; in emphasized mode the buttons share its width. */
public class NotificationActionListLayout extends LinearLayout {
    public boolean emphasizedMode;

    public NotificationActionListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only buttons added after this call are changed; buttons already in the row keep their
     * params, so the mode must be set before the actions are added.
     */
    public void setEmphasizedMode(boolean emphasized) {
        emphasizedMode = emphasized;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (emphasizedMode) {
            // With zero width and weight 1 on every button, LinearLayout splits the free width
            // equally: three buttons on a 300 px row with no margins get 100 px each.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.weight = 1;
        }
    }
}
