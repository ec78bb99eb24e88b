package app.tile.view;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView that always reports itself focused and never horizontally scrollable.
 */
public final class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    // Always focused, so the marquee keeps running.
    @Override
    public final boolean isFocused() {
        return true;
    }

    /**
     * Never scrollable horizontally, so parents checking this never defer horizontal gestures to
     * the label.
     */
    @Override
    public final boolean canScrollHorizontally(int direction) {
        return false;
    }
}
