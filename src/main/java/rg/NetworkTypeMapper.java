package rg;

import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * Names of the mobile network types (typeNames, by TelephonyManager network type) and of the 5G
 * states, from a carrier "state:icon" list such as "connected_mmwave:5GPlus,connected:5G".
 */
public final class NetworkTypeMapper {
    public final SparseArray<String> typeNames = new SparseArray<>();
    public final HashMap<String, String> fiveGNames = new HashMap<>();
    public String defaultName = "G";
    public ServiceState primaryServiceState;
    public ServiceState secondaryServiceState;

    public void parseFiveGConfig(String config) {
        fiveGNames.clear();
        if (config == null) return;
        for (String pair : config.split(",")) {
            String[] parts = pair.trim().split(":");
            if (parts.length != 2) continue;
            String name = parts[1].equals("5GPlus") ? "5G⁺" : parts[1].equals("None") ? null : parts[1];
            fiveGNames.put(parts[0], name);
        }
    }

    /** The 5G name for the service state, or null when it has none. */
    public String getNetworkTypeName(ServiceState state) {
        if (state == null) return null;
        String key;
        switch (state.getNrState()) {
            case NetworkRegistrationInfo.NR_STATE_CONNECTED:
                key = state.getNrFrequencyRange() == ServiceState.FREQUENCY_RANGE_MMWAVE ? "connected_mmwave" : "connected";
                break;
            case NetworkRegistrationInfo.NR_STATE_NOT_RESTRICTED:
                key = "not_restricted";
                break;
            case NetworkRegistrationInfo.NR_STATE_RESTRICTED:
                key = "restricted";
                break;
            default:
                return null;
        }
        String name = fiveGNames.get(key);
        if (name == null && key.equals("connected_mmwave")) name = fiveGNames.get("connected");
        return name;
    }
}
