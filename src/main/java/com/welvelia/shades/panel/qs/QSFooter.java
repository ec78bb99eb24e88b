package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.MiToggleSlider;
import com.welvelia.shades.widgets.BatteryStatusView;

import app.ui.BrightnessController;

/**
 * Bottom of quick settings: the brightness slider with the control that opens the tile editor
 * (child 0) and, when "usage_data_show" is on, a divider (child 1) and the data usage line (child 2).
 */
public class QSFooter extends LinearLayout {
    public View toggleView;
    public BrightnessController brightnessController;
    public View usageView;
    public boolean collapsed;

    public QSFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toggleView = findViewById(R.id.brightness_slider);
        // The controller attaches itself to the slider while it observes the setting.
        brightnessController = new BrightnessController(getContext(), (MiToggleSlider) toggleView);
        findViewById(R.id.qs_edit).setOnClickListener(v -> ((QSContainer) getParent()).getCustomizer().showCustomizer());
    }

    public View getBrightnessView() {
        return toggleView;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setListening(boolean listening) {
        brightnessController.setObserving(listening);
    }

    public void applyPreferences(SharedPreferences prefs) {
        boolean show = prefs.getBoolean("usage_data_show", false);
        if (show && usageView == null) {
            View divider = new View(getContext());
            addView(divider, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            usageView = new BatteryStatusView(getContext());
            addView(usageView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (!show && usageView != null) {
            removeViewAt(2);
            removeViewAt(1);
            usageView = null;
        }
        ((QSContainer) getParent()).setUsageVisible(show);
    }
}
