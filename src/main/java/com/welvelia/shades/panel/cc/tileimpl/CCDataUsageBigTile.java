/*
 * Shows the carrier and the data used, taken from a monitor that is created on each attach and
 * reports back to this view. Attaching creates the monitor, registers this view as its listener
 * and loads the usage at once. Detaching clears the listener, so later reports no longer reach the
 * view.
 */
package com.welvelia.shades.panel.cc.tileimpl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvelia.shades.panel.qs.DataUsageSource;

import app.ui.DataUsageMonitor;

/** Big tile of the control centre with the carrier and the data used. */
public class CCDataUsageBigTile extends TextView implements DataUsageSource {
    public DataUsageSource usageListener;
    public DataUsageMonitor monitor;

    public CCDataUsageBigTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new monitor replaces the old one on every attach.
        monitor = new DataUsageMonitor(getContext());
        monitor.listener = this;
        usageListener = this;
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        monitor.listener = null;
        usageListener = null;
    }

    @Override
    public void setListening(boolean listening) {
        // The monitor exists only after the first attach, so this must not be called earlier.
        monitor.monitoring = listening;
    }

    @Override
    public void onUsageUpdated(String carrierName, String usageText, boolean warning) {
        // With a null carrier only the usage line shows; otherwise the carrier and the usage
        // appear on two lines.
        setText(carrierName == null ? usageText : carrierName + "\n" + usageText);
    }

    @Override
    public void refresh() {
        // Preferences are reloaded before each update, so the usage is computed from the current
        // settings.
        monitor.loadPreferences();
        monitor.updateUsage(monitor.subscriberId);
    }
}
