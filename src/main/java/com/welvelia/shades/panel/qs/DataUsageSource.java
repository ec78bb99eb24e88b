package com.welvelia.shades.panel.qs;

import app.ui.DataUsageMonitor;

/** A view that shows data usage from a DataUsageMonitor. */
public interface DataUsageSource extends DataUsageMonitor.UsageListener {
}
