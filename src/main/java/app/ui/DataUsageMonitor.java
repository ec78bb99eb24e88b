/*
 * Tracks mobile-data usage for the current billing cycle and, optionally, for today, and hands
 * formatted text to a single UsageListener. The constructor reads preferences, fetches the
 * subscriber id, and registers a date-change receiver and a usage threshold callback. updateUsage
 * queries NetworkStatsManager for the cycle and today totals, formats them with formatDataSize and
 * reports them with a warning flag; with no listener it unregisters both hooks instead.
 * updateViews walks a view tree and asks each UsageListener view to refresh.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.BidiFormatter;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.micontrolcenter.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public final class DataUsageMonitor {
    public final Context context;
    public int cycleStartDay;
    public boolean monitoring;
    public final NetworkStatsManager statsManager;
    public final String subscriberId;
    public boolean showToday;
    public long warningBytes;
    /**
     * Starts true so the data counts as stale at first; the date receiver and the threshold
     * callback set it again, and nothing in this class clears it.
     */
    public boolean dateChanged = true;

    /* Updates usage when the threshold is reached while monitoring, otherwise marks it stale. */
    public final NetworkStatsManager.UsageCallback usageCallback = new NetworkStatsManager.UsageCallback() {
        public void onThresholdReached(int networkType, String subscriberId) {
            if (monitoring) {
                DataUsageMonitor.this.updateUsage(subscriberId);
            } else {
                dateChanged = true;
            }
        }
    };

    /* Marks usage stale when the date changes. */
    public final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
                DataUsageMonitor.this.dateChanged = true;
            }
        }
    };
    /**
     * When this is null, updateUsage stops monitoring instead of reporting.
     */
    public UsageListener listener;

    /* UsageListener receives formatted usage text and refresh callbacks. */
    public interface UsageListener {
        /* setListening controls whether this listener wants usage updates. */
        void setListening(boolean listening);

        /* onUsageUpdated handles formatted "today" and "cycle" strings plus warning threshold. */
        void onUsageUpdated(String todayText, String cycleText, boolean warning);

        /* refresh triggers this listener to re-fetch values. */
        void refresh();
    }

    public DataUsageMonitor(Context context) {
        this.context = context;
        // The literals are the service names behind Context.NETWORK_STATS_SERVICE and
        // TELEPHONY_SERVICE.
        this.statsManager = (NetworkStatsManager) context.getSystemService("netstats");
        // Preferences load before the callback is registered, so the cycle day and warning limit
        // are set before any update can run.
        loadPreferences();
        String subscriberId = null;
        try {
            // getSubscriberId throws without phone-state permission; the field then stays null.
            subscriberId = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
        } catch (Throwable unused) {
        }
        this.subscriberId = subscriberId;
        try {
            context.registerReceiver(this.dateReceiver, new IntentFilter("android.intent.action.DATE_CHANGED"));
        } catch (Throwable unused2) {
        }
        try {
            // The network type is mobile. The callback fires after each 524288 bytes (512 KiB) of
            // traffic. A failed registration is ignored, so no updates arrive from it.
            this.statsManager.registerUsageCallback(ConnectivityManager.TYPE_MOBILE, this.subscriberId, 524288L, this.usageCallback);
        } catch (Throwable unused3) {
        }
    }

    /**
     * subscriberId comes from the threshold callback, not the field. Each failed query counts as 0
     * bytes, so the text then shows zero usage.
     */
    public final void updateUsage(String subscriberId) {
        long cycleBytes;
        long todayBytes;
        long currentTimeMillis = System.currentTimeMillis();
        boolean warning = false;
        try {
            int cycleStart = this.cycleStartDay;
            // Start of the current billing cycle.
            Calendar instance = Calendar.getInstance();
            // E.g. with cycle day 15 on the 3rd, the month steps back and the cycle starts at
            // midnight on the 15th of last month; on the 20th it starts on this month's 15th.
            if (cycleStart > instance.get(Calendar.DAY_OF_MONTH)) {
                instance.add(Calendar.MONTH, -1);
            }
            instance.set(Calendar.DAY_OF_MONTH, cycleStart);
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.clear(Calendar.MINUTE);
            instance.clear(Calendar.SECOND);
            instance.clear(Calendar.MILLISECOND);
            NetworkStats.Bucket bucket = this.statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, instance.getTimeInMillis(), currentTimeMillis);
            // Usage is received plus transmitted bytes; a null bucket counts as 0.
            cycleBytes = bucket != null ? bucket.getRxBytes() + bucket.getTxBytes() : 0;
        } catch (Throwable unused) {
            cycleBytes = 0;
        }
        if (this.showToday) {
            try {
                // Start of today.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.clear(Calendar.MINUTE);
                today.clear(Calendar.SECOND);
                today.clear(Calendar.MILLISECOND);
                NetworkStats.Bucket bucket = this.statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, today.getTimeInMillis(), currentTimeMillis);
                todayBytes = bucket != null ? bucket.getRxBytes() + bucket.getTxBytes() : 0;
            } catch (Throwable unused2) {
                todayBytes = 0;
            }
        } else {
            todayBytes = 0;
        }
        // todayText is null when the today preference is off, so the listener must accept null.
        String todayText = this.showToday ? this.context.getString(R.string.data_usage_today, new Object[]{formatDataSize(this.context, todayBytes)}) : null;
        String cycleText = this.context.getString(R.string.data_usage_cycle, new Object[]{formatDataSize(this.context, cycleBytes)});
        // The warning needs a positive limit and strictly more usage; e.g. usage exactly equal to
        // the limit gives no warning.
        if (this.warningBytes > 0 && cycleBytes > this.warningBytes) {
            warning = true;
        }
        UsageListener usageListener = this.listener;
        if (usageListener != null) {
            usageListener.onUsageUpdated(todayText, cycleText, warning);
            return;
        }
        // Without a listener both hooks are removed, and failures such as an already unregistered
        // receiver are ignored.
        try {
            this.context.unregisterReceiver(this.dateReceiver);
        } catch (Exception unused3) {
        }
        try {
            this.statsManager.unregisterUsageCallback(this.usageCallback);
        } catch (Throwable unused4) {
        }
    }

    public final void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.showToday = preferences.getBoolean("usage_show_today", false);
        this.cycleStartDay = preferences.getInt("usage_cycle_start", 1);
        // The stored int counts units of 1048576000 bytes; e.g. 2 gives 2097152000, and the long
        // cast keeps that product from overflowing int.
        this.warningBytes = ((long) preferences.getInt("usage_warning_bytes", 0)) * 1048576000L;
    }

    /**
     * Depth-first; a view that is a UsageListener is refreshed and its children are not visited.
     */
    public static void updateViews(View view) {
        if (view instanceof UsageListener) {
            ((UsageListener) view).refresh();
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateViews(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * 0 means not looked up yet, -1 means the lookup or first format failed, and any other value
     * is the resource id of the system fileSizeSuffix string.
     */
    public static int fileSizeSuffixId = 0;

    public static String formatDataSize(Context context, long bytes) {
        if (fileSizeSuffixId == 0) {
            try {
                // getIdentifier returns 0 for a missing string; getString(0) then throws, and the
                // catch sets -1 so every later call uses formatFileSize.
                fileSizeSuffixId = context.getResources().getIdentifier("fileSizeSuffix", "string", "android");
                Formatter.BytesResult formatBytes = Formatter.formatBytes(context.getResources(), bytes, Formatter.FLAG_IEC_UNITS);
                // unicodeWrap keeps the number and its unit in order inside right-to-left text.
                return BidiFormatter.getInstance().unicodeWrap(context.getString(fileSizeSuffixId, new Object[]{formatBytes.value, formatBytes.units}));
            } catch (Throwable unused) {
                fileSizeSuffixId = -1;
            }
        }
        if (fileSizeSuffixId == -1) {
            return Formatter.formatFileSize(context, bytes);
        }
        Formatter.BytesResult formatBytes2 = Formatter.formatBytes(context.getResources(), bytes, Formatter.FLAG_IEC_UNITS);
        try {
            return BidiFormatter.getInstance().unicodeWrap(context.getString(fileSizeSuffixId, new Object[]{formatBytes2.value, formatBytes2.units}));
        } catch (NoSuchFieldError unused2) {
            return Formatter.formatFileSize(context, bytes);
        }
    }
}
