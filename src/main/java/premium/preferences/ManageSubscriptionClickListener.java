/*
 * Handles a preference click by passing the stored Context to c_2.a after null checks, and always
 * reports the click as handled.
 */
package premium.preferences;

import android.content.Context;

import androidx.preference.Preference;

import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.ui.settings.c_2;

public final class ManageSubscriptionClickListener implements Preference.OnPreferenceClickListener {
    public final Context context;

    public ManageSubscriptionClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The getClass() calls discard their result and only throw NullPointerException if
        // PremiumHelper.O or the helper's L field is null.
        PremiumHelper.O.getClass();
        PremiumHelper spvar = PremiumHelper.Companion.a();
        spvar.L.getClass();
        c_2.a(context);
        return true;
    }
}
