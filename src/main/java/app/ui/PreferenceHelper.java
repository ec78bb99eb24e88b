package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.premium.PremiumPreferenceClickListener;

import com.welvelia.shades.widgets.preference.GridPreference;
import com.welvelia.shades.widgets.preference.NumberPickerDialog;
import com.welvelia.shades.widgets.preference.NumberPickerPreference;

import java.io.File;

/**
 * Shared pieces of the settings screens: the base fragment and the removal of cropped images.
 */
public final class PreferenceHelper {

    /**
     * Deletes an image the cropper wrote (a file uri stored in preferences); null, "default", ""
     * and other uris are left alone.
     */
    public static void deleteImageFile(Context context, String uriString) {
        if (uriString == null) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            new File(uri.getPath()).delete();
        }
    }

    /**
     * Base of the settings fragments: subclasses inflate their screen in
     * inflatePreferences(rootKey); a ":settings:fragment_args_key" argument scrolls to that
     * preference.
     */
    public abstract static class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        public abstract void inflatePreferences(String rootKey);

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            inflatePreferences(rootKey);
            Bundle args = getArguments();
            if (args != null && args.getString(":settings:fragment_args_key") != null) {
                scrollToPreference(args.getString(":settings:fragment_args_key"));
            }
        }

        /**
         * The app's own dialog preferences open a NumberPickerDialog; a premium-gated one opens
         * none (its click listener shows the offer).
         */
        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            if (preference.getOnPreferenceClickListener() instanceof PremiumPreferenceClickListener) {
                return;
            }
            if (!(preference instanceof GridPreference) && !(preference instanceof NumberPickerPreference)) {
                super.onDisplayPreferenceDialog(preference);
                return;
            }
            if (getParentFragmentManager().findFragmentByTag("number_picker_dialog") == null) {
                NumberPickerDialog dialog = NumberPickerDialog.newInstance(preference.getKey());
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), "number_picker_dialog");
            }
        }
    }
}
