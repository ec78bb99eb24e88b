package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The control centre's brightness bar; the whole track is the touch target. */
public class ToggleSeekBar extends SeekBar {
    public ToggleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(null);
        setSplitTrack(false);
    }
}
