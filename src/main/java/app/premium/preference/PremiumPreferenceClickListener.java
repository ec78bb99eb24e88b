/*
 * Handles clicks on a premium preference. When the preference's I() check holds, it calls
 * launchScreen on the object reached through b_2 with a source tag and consumes the click;
 * otherwise it passes the click to the listener stored in the preference.
 */
package app.premium.preference;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import app.premium2.EventSource;
import com.telriro.premiumhelper.b_2;
import com.telriro.premiumhelper.ui.preferences.PremiumPreference;

public final class PremiumPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final PremiumPreference preference;
    public final Context context;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (this.preference.I()) {
            Context currentContext = context;
            if (currentContext instanceof Activity) {
                // The source string joins the enum constant's text, an underscore and the
                // preference's m value.
                b_2.O.a().J.launchScreen(currentContext, EventSource.EventSourceType.PREFERENCE + "_" + this
                    .preference.m);
                return true;
            }

            // A non-Activity context launches nothing but still reports the click as handled.
            return true;
        } else {
            Preference.OnPreferenceClickListener listener = this.preference.S;
            // With no listener stored in S, the click is reported as not handled.
            return listener != null ? listener.onPreferenceClick(preference) : false;
        }
    }

    public PremiumPreferenceClickListener(PremiumPreference preference, Context context) {
        super();
        this.preference = preference;
        this.context = context;
    }
}
