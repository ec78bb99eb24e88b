package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelia.micontrolcenter.R;

/**
 * The header of a notification template: app icon, app name, sub text, time and the expand button.
 */
public class NotificationHeaderView extends LinearLayout {
    public NotificationExpandButton expandButton;
    public int originalIconColor;

    public NotificationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandButton = findViewById(R.id.expand_button);
    }

    /** Takes taps only while it expands the row: a tap elsewhere on it goes to the content's intent. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** Turns the expand button to collapse (expanded) or to expand. */
    public void setExpanded(boolean expanded) {
        expandButton.setExpanded(expanded);
    }

    /** Puts the expand button after everything else in the header. */
    public void setShowExpandButtonAtEnd(boolean atEnd) {
        if (atEnd && indexOfChild(expandButton) != getChildCount() - 1) {
            removeView(expandButton);
            addView(expandButton);
        }
    }

    /** The notification's colour, which tints the app icon. */
    public void setOriginalIconColor(int color) {
        originalIconColor = color;
        ((ImageView) findViewById(R.id.icon)).setColorFilter(color);
    }

    public int getOriginalIconColor() {
        return originalIconColor;
    }
}
