/*
 * Shows the device's download rate as text that refreshes once a second. setCounting starts or
 * stops a task that reschedules itself on a handler. Each run formats the change in total received
 * bytes since the previous run, and detaching clears every pending post.
 */
package com.welvelia.shades.widgets;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.widget.TextView;

import app.ui.DataUsageMonitor;

public final class NetworkSpeedView extends TextView {

    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            long currentRxBytes = TrafficStats.getTotalRxBytes();
            long bytes = currentRxBytes - lastRxBytes;
            String speed = formatSpeed(NetworkSpeedView.this, bytes) + "/s ";
            lastRxBytes = currentRxBytes;
            setText(speed);
            handler.postDelayed(this, 1000);
        }
    };

    public long lastRxBytes = 0;
    /**
     * The handler is created on the constructing thread, so the task and setText run on that
     * thread's looper.
     */
    public final Handler handler = new Handler();

    public NetworkSpeedView(Context context) {
        super(context);
        setTextSize(12);
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    public static String formatSpeed(NetworkSpeedView view, long speedInBytes) {
        // Anything under 1024 bytes is shown as 0 kB; for example, 512 bytes in one second reads
        // "0 kB/s ".
        if (speedInBytes < 1024) {
            return "0 kB";
        } else {
            return DataUsageMonitor.formatDataSize(view.mContext, speedInBytes).toString();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void setCounting(boolean val) {
        if (val) {
            handler.post(updateTask);
        } else {
            handler.removeCallbacks(updateTask);
        }
    }
}
