package n5;

import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSStatusIconsHolder;

import xg.NetworkStateTracker;

/**
 * Applies a network state to the status icons on the UI thread: the Wi-Fi icon with its level,
 * the data arrows while mobile data carries the traffic, and the VPN key.
 */
public final class WifiStateUpdateRunnable implements Runnable {
    public final int kind;
    public final QSStatusIconsHolder holder;
    public final NetworkStateTracker.NetworkStateInfo info;

    public WifiStateUpdateRunnable(int kind, QSStatusIconsHolder holder, NetworkStateTracker.NetworkStateInfo info) {
        this.kind = kind;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void run() {
        QSStatusIconsHolder holder = this.holder;
        if (info.wifiConnected) {
            holder.centerIcon.setImageResource(R.drawable.ic_signal_wifi_transient_animation);
            holder.centerIcon.setImageLevel(info.wifiLevel);
            holder.centerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.centerIcon.setVisibility(View.GONE);
        }
        boolean data = info.mobileConnected && !info.wifiConnected;
        holder.dataIcon.setImageResource(R.drawable.ic_swap_vert);
        holder.dataIcon.setVisibility(data ? View.VISIBLE : View.GONE);
        if (data) holder.syncDataIconLayoutParams();
        holder.vpnIcon.setVisibility(info.vpnConnected ? View.VISIBLE : View.GONE);
    }
}
