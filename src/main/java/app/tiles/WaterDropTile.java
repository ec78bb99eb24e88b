/*
 * Data usage tile whose text comes from a DataUsageMonitor. The monitor calls onUsageUpdated with
 * two strings and an active flag, the tile stores them, and refreshState copies them into the
 * label and secondary label. refresh reloads preferences and recomputes usage for the stored
 * subscriber. setListening tells the monitor whether it is being watched and runs any update
 * deferred by a date change. handleDestroy detaches the listener and unregisters the monitor's
 * receiver and usage callback. Clicks open the mobile network settings intent shared with
 * MobileDataTile.
 */
package app.tiles;

import android.content.Intent;

import app.animation.interp.UsageAwareQsPanel;
import app.ui.DataUsageMonitor;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSTile;

public final class WaterDropTile extends QSTile<QSTile.State> implements DataUsageMonitor.UsageListener {

    public final DataUsageMonitor waterDropReceiver;
    public final QSTile.Icon icon = QSTile.ResourceIcon.get(R.drawable.round_water_drop);
    public boolean active;
    public String primaryText;
    public String secondaryText;

    public WaterDropTile(UsageAwareQsPanel host) {
        super(host);
        waterDropReceiver = new DataUsageMonitor(context);
        waterDropReceiver.listener = this;
    }

    @Override
    public final void onUsageUpdated(String primaryText, String secondaryText, boolean active) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.active = active;
        // Null carries no value, so handleUpdateState builds the state from the stored fields.
        refreshState(null);
    }

    @Override
    public final void refresh() {
        waterDropReceiver.loadPreferences();
        waterDropReceiver.updateUsage(waterDropReceiver.subscriberId);
    }

    @Override
    public final void handleDestroy() {
        super.handleDestroy();
        DataUsageMonitor monitor = waterDropReceiver;
        monitor.listener = null;
        // Each unregistration is guarded separately, so a missing receiver does not stop the usage
        // callback from being removed.
        try {
            monitor.context.unregisterReceiver(monitor.dateReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
        try {
            monitor.statsManager.unregisterUsageCallback(monitor.usageCallback);
        } catch (Throwable e) {
            // callback was not registered
        }
    }

    @Override
    public final void handleClick() {
        // Reads MobileDataTile's static intent at click time, so the result depends on the latest
        // MobileDataTile built or released.
        Intent intent = MobileDataTile.mobileNetworkIntent;
        host.startSettingsActivity(intent);
    }

    @Override
    public final void handleUpdateState(QSTile.State state, Object arg) {
        state.icon = icon;
        // The monitor's secondary text becomes the main label, and its primary text becomes the
        // sub-label.
        state.label = secondaryText;
        state.secondaryLabel = primaryText;
    }

    @Override
    public final void setListening(boolean listening) {
        DataUsageMonitor monitor = waterDropReceiver;
        monitor.monitoring = listening;
        // run the update that was deferred while not listening
        if (listening && monitor.dateChanged) {
            monitor.updateUsage(monitor.subscriberId);
            monitor.dateChanged = false;
        }
    }

    @Override
    public final QSTile.State newTileState() {
        return new QSTile.State();
    }

    @Override
    public final Intent getLongClickIntent() {
        return MobileDataTile.mobileNetworkIntent;
    }
}
