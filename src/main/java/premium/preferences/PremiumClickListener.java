/*
 * Serves two roles over one target object. As a SyncGuard task it returns the EventStore's fetch()
 * result. As a click listener it hands the target to PremiumHelper's h when the target is an
 * Activity.
 */
package premium.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import com.telriro.premiumhelper.PremiumHelper;

import store.EventStore;

import sync.SyncGuard;

public final class PremiumClickListener implements Preference.OnPreferenceClickListener, SyncGuard.Task {
    public final Object target;

    public PremiumClickListener(Object obj) {
        this.target = obj;
    }

    /**
     * Requires target to be an EventStore, otherwise the cast throws ClassCastException.
     */
    public Object execute() {
        return ((EventStore)target).fetch();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity;
        // Requires target to be a Context. A Context that is not an Activity passes the null
        // checks and nothing more happens.
        Context context = (Context)target;

        PremiumHelper.O.getClass();
        PremiumHelper spvar = PremiumHelper.Companion.a();
        spvar.L.getClass();
        if (context instanceof Activity) {
            activity = (Activity)context;
        } else {
            activity = null;
        }
        if (activity != null) {
            PremiumHelper spvar2 = PremiumHelper.Companion.a();
            spvar2.h((Activity)context);
        }
        return true;
    }
}
