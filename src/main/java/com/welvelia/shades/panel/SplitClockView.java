package com.welvelia.shades.panel;

import android.view.View;
import android.widget.TextClock;

import com.welvelia.micontrolcenter.R;

/** The shade's clock: hours and minutes, with seconds when the setting asks for them. */
public final class SplitClockView {
    public static void setShowSeconds(View root, boolean showSeconds) {
        TextClock clock = root.findViewById(R.id.time_view);
        String format = showSeconds ? "H:mm:ss" : "H:mm";
        clock.setFormat24Hour(format);
        clock.setFormat12Hour(showSeconds ? "h:mm:ss" : "h:mm");
    }
}
