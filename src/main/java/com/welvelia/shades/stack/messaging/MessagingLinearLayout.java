package com.welvelia.shades.stack.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The messages of a messaging notification, one below the other; with a line limit only the newest show. */
public class MessagingLinearLayout extends LinearLayout {
    public int maxDisplayedLines = Integer.MAX_VALUE;

    public MessagingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDisplayedLines(int lines) {
        maxDisplayedLines = lines;
        updateShownLines();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateShownLines();
    }

    private void updateShownLines() {
        int first = getChildCount() - maxDisplayedLines;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i >= first ? VISIBLE : GONE);
        }
    }
}
