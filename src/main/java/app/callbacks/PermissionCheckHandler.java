package app.callbacks;

import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.PermissionsActivity;

import yads.e73;
import yads.sx0;
import yads.wy0;

import app.prefs.DataUsageFragment;

public final class PermissionCheckHandler implements wy0, Preference.c_2 {
    public final Object owner;

    public PermissionCheckHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object granted) {
        // owner must be an sx0 here and the argument an e73.
        return ((sx0) owner).a((e73) granted);
    }

    @Override
    public boolean b(Object preference) {
        DataUsageFragment fragment = (DataUsageFragment) owner;
        // Opening usage-access settings can throw on devices without that screen. An indefinite
        // snackbar (-2) reports this instead.
        try {
            PermissionsActivity.openUsageAccessSettings(fragment.getContext());
        } catch (Exception exception) {
            Snackbar.make(
                    fragment.contentView,
                    fragment.contentView.getResources().getText(R.string.your_device_not_supported),
                    -2).h();
        }
        // Returns false whether or not the settings screen opened.
        return false;
    }
}
