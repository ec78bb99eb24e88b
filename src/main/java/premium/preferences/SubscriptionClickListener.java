/*
 * Opens the Play Store subscription management page for this app on a preference click. As an mf1,
 * it also forwards each change to kb0.d together with the target.
 */
package premium.preferences;

import android.content.Context;

import androidx.preference.Preference;

import com.telriro.premiumhelper.PremiumHelper;

import text.MessageFormatter;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class SubscriptionClickListener implements Preference.OnPreferenceClickListener, mf1 {
    public final Object target;

    public SubscriptionClickListener(Object preference) {
        this.target = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = (Context)target;

        PremiumHelper.O.getClass();
        PremiumHelper spvar = PremiumHelper.Companion.a();
        spvar.L.getClass();
        // Appends the package name from the captured Context to the subscriptions URL;
        // PremiumHelper's f.i then receives that URL with the Context.
        String url = MessageFormatter.concat("https://play.google.com/store/account/subscriptions?package=", context.getPackageName());
        PremiumHelper spvar3 = PremiumHelper.Companion.a();
        spvar3.f.i(context, url);
        return true;
    }

    /**
     * Here target must be a ye_2 and change an af_2, or the casts throw.
     */
    public void invoke(Object change) {
        kb0.d((ye_2)target, (af_2)change);
    }
}
