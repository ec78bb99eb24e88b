/*
 * Receives default-network callbacks from ConnectivityManager, turns each capability change into a
 * fresh NetworkStateInfo, stores it as currentInfo and hands it to every listener. Losing the
 * network sends an info with every flag false. getInstance builds one tracker on the application
 * context, and setRegistered turns the callback registration on or off, ignoring a request for the
 * state it is already in, so the system never sees a double register or unregister.
 */
package xg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.util.ArraySet;

/**
 * Follows the default network (Wi-Fi with its signal level, mobile data, VPN) and tells its
 * listeners; one shared instance, registered while it has listeners.
 */
public final class NetworkStateTracker extends ConnectivityManager.NetworkCallback {
    public static NetworkStateTracker instance;
    public final ConnectivityManager connectivityManager;
    public final ArraySet<NetworkStateListener> listeners = new ArraySet<>();
    public NetworkStateInfo currentInfo = new NetworkStateInfo();
    public boolean registered;

    public NetworkStateTracker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkStateTracker getInstance(Context context) {
        // The application context keeps the static instance from holding on to a shorter-lived
        // context.
        if (instance == null) instance = new NetworkStateTracker(context.getApplicationContext());
        return instance;
    }

    public void setRegistered(boolean registered) {
        if (this.registered == registered) return;
        this.registered = registered;
        if (registered) {
            connectivityManager.registerDefaultNetworkCallback(this);
        } else {
            connectivityManager.unregisterNetworkCallback(this);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        NetworkStateInfo info = new NetworkStateInfo();
        info.wifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        info.mobileConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        info.vpnConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        // calculateSignalLevel maps the strength to 0..4 for five levels; without Wi-Fi the level
        // stays 0.
        if (info.wifiConnected) info.wifiLevel = WifiManager.calculateSignalLevel(capabilities.getSignalStrength(), 5);
        notifyListeners(info);
    }

    @Override
    public void onLost(Network network) {
        // A lost default network clears every flag and the level.
        notifyListeners(new NetworkStateInfo());
    }

    public void notifyListeners(NetworkStateInfo info) {
        // currentInfo is replaced before the listeners run, so a listener that reads it sees the
        // new state.
        currentInfo = info;
        for (NetworkStateListener listener : listeners) listener.onNetworkStateChanged(info);
    }

    public static final class NetworkStateInfo {
        public boolean wifiConnected;
        public boolean mobileConnected;
        public boolean vpnConnected;
        public int wifiLevel;
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkStateInfo info);
    }
}
