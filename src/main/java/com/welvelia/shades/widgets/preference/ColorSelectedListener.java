package com.welvelia.shades.widgets.preference;

final public class ColorSelectedListener implements V3.f_2 {
    public final ColorButtonClickListener listener;

    public ColorSelectedListener(ColorButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * The panel is updated before saving because saveTrigger reads the color from the panel.
     * While saving is off, the new color is shown but not stored.
     */
    @Override
    public final void a(int color) {
        final ColorButtonClickListener outer = listener;
        outer.preferences.colorView.setColor(color);
        EdgeTriggerPreferences.saveTrigger(outer.preferences);
    }
}
