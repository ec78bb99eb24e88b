/* Stand-in for the settings library's LocalBluetoothProfileManager (not served): the media profiles (A2DP, headset, and hearing aid from Android 10) over the adapter's profile proxies. */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class LocalBluetoothProfileManager {
    public final A2dpProfile a2dpProfile;
    public final HeadsetProfile headsetProfile;
    /** Null below Android 10, which has no hearing aid profile. */
    public final HearingAidProfile hearingAidProfile;
    /** Told when a profile's proxy connects or goes away. */
    public final ArrayList<ProfileListener> listeners = new ArrayList<>();
    public final BluetoothAdapter adapter;

    LocalBluetoothProfileManager(Context context, BluetoothAdapter adapter) {
        this.adapter = adapter;
        a2dpProfile = new A2dpProfile(this);
        headsetProfile = new HeadsetProfile(this);
        hearingAidProfile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new HearingAidProfile(this) : null;
        for (LocalBluetoothProfile profile : getProfiles()) {
            adapter.getProfileProxy(context, profile, profile.profileId);
        }
    }

    public List<LocalBluetoothProfile> getProfiles() {
        List<LocalBluetoothProfile> profiles = new ArrayList<>();
        profiles.add(a2dpProfile);
        profiles.add(headsetProfile);
        if (hearingAidProfile != null) {
            profiles.add(hearingAidProfile);
        }
        return profiles;
    }

    void onProxyChanged() {
        for (ProfileListener listener : new ArrayList<>(listeners)) {
            listener.onProfilesChanged();
        }
    }

    void dispose() {
        for (LocalBluetoothProfile profile : getProfiles()) {
            if (profile.proxy != null) {
                adapter.closeProfileProxy(profile.profileId, profile.proxy);
                profile.proxy = null;
            }
        }
    }

    public interface ProfileListener {
        void onProfilesChanged();
    }
}
