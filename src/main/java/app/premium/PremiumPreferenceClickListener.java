package app.premium;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.ui.ProUtils;

/**
 * Click handler of a premium-only preference: the click opens the premium offer instead.
 */
public final class PremiumPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;

    public PremiumPreferenceClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ProUtils.showProDialog(fragment.getActivity(), "settings");
        return true;
    }
}
