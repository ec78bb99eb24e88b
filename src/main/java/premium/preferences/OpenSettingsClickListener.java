/*
 * Opens PHSettingsActivity when the preference is clicked. Its extras come from a b_2 bundle, and
 * the bundle's builder receives the owning OpenSettingsPreference's Q value when that value is
 * set.
 */
package premium.preferences;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.telriro.premiumhelper.ui.preferences.common.OpenSettingsPreference;
import com.telriro.premiumhelper.ui.settings.PHSettingsActivity;
import com.telriro.premiumhelper.ui.settings.b_2;

public final class OpenSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final OpenSettingsPreference preference;
    public final Context context;

    public OpenSettingsClickListener(OpenSettingsPreference openSettingsPreference, Context context) {
        this.preference = openSettingsPreference;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent;
        int i = PHSettingsActivity.d;
        b_2.a_2 builderPHSettingsBundle = new b_2.a_2();
        // Reads the preference captured at construction, not the clicked argument. A null Q leaves
        // the builder's field a at its default.
        String str = this.preference.Q;
        if (str != null) {
            builderPHSettingsBundle.a = str;
        }
        b_2 iPHSettingsBundle = builderPHSettingsBundle.a();
        Context context = this.context;
        intent = new Intent(context, PHSettingsActivity.class);
        intent.putExtras(iPHSettingsBundle.a());
        // Started from the stored Context; the listener always returns true, so the click counts
        // as handled.
        context.startActivity(intent);
        return true;
    }
}
