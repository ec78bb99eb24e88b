/*
 * Shows one set of colour preferences at a time. select makes visible only the children whose key
 * ends in _dark for mode 1, or only the others for mode 0, then notifies so the view rebinds.
 * onAttached reads auto_dark_mode and falls back to light colours when it is off. onBindViewHolder
 * wires the two buttons and keeps contentView. setDarkModeAvailable animates the bar's height in
 * or out through PreferenceGroupHeightUpdater.
 */
package com.welvelia.shades.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;

/**
 * The colour preferences with a light/dark toggle: selectedMode 0 shows the light keys, 1 the
 * "_dark" keys. The toggle bar (contentView) folds away while only light colours apply.
 */
public class ColorsTogglePreferenceGroup extends PreferenceCategory {
    public int selectedMode;
    public View contentView;
    public boolean darkModeAvailable = true;

    public ColorsTogglePreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.colors_toggle_layout);
        // Opens on the colours of the mode the system is in.
        selectedMode = DisplayUtils.isNightMode(context.getResources()) ? 1 : 0;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Read here rather than in the constructor because the shared preferences come from the
        // manager the group is attached to. The mode picked from night mode is kept only while
        // dark colours apply.
        darkModeAvailable = getSharedPreferences().getBoolean("auto_dark_mode", true);
        select(darkModeAvailable ? selectedMode : 0);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        contentView = holder.findViewById(R.id.colors_toggle_bar);
        holder.findViewById(R.id.button_light).setOnClickListener(v -> select(0));
        holder.findViewById(R.id.button_dark).setOnClickListener(v -> select(1));
        // The selected state of both buttons is refreshed on every bind, and the notifyChanged in
        // select triggers that bind.
        holder.findViewById(R.id.button_light).setSelected(selectedMode == 0);
        holder.findViewById(R.id.button_dark).setSelected(selectedMode == 1);
        contentView.setVisibility(darkModeAvailable ? View.VISIBLE : View.GONE);
    }

    public final void select(int mode) {
        selectedMode = mode;
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference preference = getPreference(i);
            // A child without a key counts as light, so it shows only in mode 0.
            boolean dark = preference.getKey() != null && preference.getKey().endsWith("_dark");
            preference.setVisible(dark == (mode == 1));
        }
        notifyChanged();
    }

    /** Shows or folds the toggle bar; without dark mode the light colours are selected. */
    public final void setDarkModeAvailable(boolean available) {
        darkModeAvailable = available;
        if (!available) {
            select(0);
        }
        // Before the first bind there is no bar to animate. The later bind sets the bar's
        // visibility from darkModeAvailable.
        if (contentView == null) {
            return;
        }
        // The bar is made visible before measuring so the animation has its full natural height to
        // run from or to.
        contentView.setVisibility(View.VISIBLE);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = contentView.getMeasuredHeight();
        ValueAnimator animator = available ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
        animator.addUpdateListener(new PreferenceGroupHeightUpdater(this));
        animator.setDuration(200);
        animator.start();
    }
}
