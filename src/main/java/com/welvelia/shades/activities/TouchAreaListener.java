/*
 * Seek bar listener that keeps the slider position as a fraction and saves it under
 * "touch_area_fraction" only when a drag ends on a value other than the one it was built with.
 */
package com.welvelia.shades.activities;

import android.content.SharedPreferences;
import android.widget.SeekBar;

public final class TouchAreaListener implements SeekBar.OnSeekBarChangeListener {

    public final float initialFraction;
    public final SharedPreferences preferences;
    public float touchAreaFraction;

    public TouchAreaListener(float fraction, SharedPreferences prefs) {
        initialFraction = fraction;
        preferences = prefs;
        touchAreaFraction = fraction;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Assumes a maximum of 100, as StyleSelectorView sets it: progress 37 becomes 0.37.
        touchAreaFraction = (float) progress / 100;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (touchAreaFraction != initialFraction) {
            preferences.edit().putFloat("touch_area_fraction", touchAreaFraction).apply();
        }
    }
}
