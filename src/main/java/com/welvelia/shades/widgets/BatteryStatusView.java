/*
 * Shows a data-usage line with a drop icon and updates it from a DataUsageMonitor.
 * onAttachedToWindow styles the view, creates the monitor and registers the view as its listener.
 * onDetachedFromWindow unhooks the listener, the date receiver and the usage callback, then drops
 * the monitor, so refresh and setListening do nothing while the view is detached. Each monitor
 * update arrives in onUsageUpdated, which sets the text and recolours the icon.
 */
package com.welvelia.shades.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import app.ui.DataUsageMonitor;
import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSHostImpl;

public final class BatteryStatusView extends TextView implements DataUsageMonitor.UsageListener {

    public DataUsageMonitor monitor;

    public BatteryStatusView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @Override
    public final void onUsageUpdated(String carrierName, String usageText, boolean saverMode) {
        // Saver mode takes priority over the shared panel icon colour, and the chosen colour only
        // tints the compound drawable, not the text.
        int color = saverMode ? getResources().getColor(R.color.battery_saver_mode_color) : QSHostImpl.iconColor;
        ColorStateList csl = ColorStateList.valueOf(color);
        // A null carrier name shows just the usage text; otherwise the two are joined by four
        // spaces.
        if (carrierName == null) {
            setText(usageText);
        } else {
            setText(carrierName + "    " + usageText);
        }
        setCompoundDrawableTintList(csl);
    }

    @Override
    public final void refresh() {
        if (monitor != null) {
            monitor.loadPreferences();
            monitor.updateUsage(monitor.subscriberId);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(10);
        int size = DisplayUtils.dpToPx(mContext, 16);
        Drawable data_icon = mContext.getDrawable(R.drawable.round_water_drop);
        data_icon.setBounds(0, 0, size, size);
        setCompoundDrawablesRelative(data_icon, null, null, null);
        setCompoundDrawablePadding(DisplayUtils.dpToPx(mContext, 8));
        monitor = new DataUsageMonitor(mContext);
        monitor.listener = this;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onAttachedToWindow having created the monitor. Each unregister is wrapped on
        // its own, so a failure in one still lets the other run.
        monitor.listener = null;
        try {
            monitor.context.unregisterReceiver(monitor.dateReceiver);
        } catch (Exception e) {
        }
        try {
            monitor.statsManager.unregisterUsageCallback(monitor.usageCallback);
        } catch (Throwable e) {
        }
        monitor = null;
    }

    @Override
    public void setListening(boolean listening) {
        if (monitor != null) {
            monitor.monitoring = listening;
            // A date change seen while not listening is applied once, on the next switch to
            // listening, and then the flag is cleared.
            if (listening && monitor.dateChanged) {
                monitor.updateUsage(monitor.subscriberId);
                monitor.dateChanged = false;
            }
        }
    }
}
