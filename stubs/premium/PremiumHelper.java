/*
 * Stand-in for the ads/billing helper SDK's main object (the SDK is not served). It keeps the
 * configuration the app gives it, shows no ads and answers "not purchased": only a test's own call
 * to setPurchasedForTest may record a purchase.
 */
package premium;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import config.PremiumSettings;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PremiumHelper {
    public static volatile PremiumHelper instance;
    public static final Companion Companion = new Companion();

    public final Application application;
    public final PremiumSettings settings;
    public final Billing billing = new Billing();
    /** Analytics: events are kept in memory, nothing is sent. */
    public final Analytics n = new Analytics();
    /** Ad consent. */
    public final Consent q = new Consent();
    /** Values the helper saves for the app. */
    public final Preferences r = new Preferences();
    /** App-start handling: h set means the next return to the app shows nothing. */
    public final AppStart u = new AppStart();
    private boolean purchased;

    public PremiumHelper(Application application, PremiumHelperConfiguration configuration) {
        this.application = application;
        this.settings = new PremiumSettings(configuration);
    }

    public static void initialize(PremiumHelper helper) {
        instance = helper;
    }

    public Logger getLogger() {
        return new Logger();
    }

    public boolean hasActivePurchase() {
        return purchased;
    }

    /** Only tests call this: the stand-in never sells anything. */
    public void setPurchasedForTest(boolean value) {
        purchased = value;
    }

    /** Opens the premium offer; the stand-in has none to sell and records the request. */
    public void showPremiumOffering(android.app.Activity activity, String source) {
        n.track("Premium_offer_shown_" + source, null);
    }

    /** A happy moment (rate prompt or interstitial per configuration); the stand-in records it. */
    public void onHappyMoment(android.app.Activity activity) {
        n.track("Happy_moment", null);
    }

    /** Asks for the rate dialog; the stand-in has none to show and records the request. */
    public static void i(PremiumHelper helper, FragmentManager fragmentManager, int flags) {
        helper.n.track("Rate_us_shown", null);
    }

    public static final class Companion {
        public PremiumHelper getInstance() {
            PremiumHelper helper = instance;
            if (helper == null) {
                throw new IllegalStateException("PremiumHelper is not initialized");
            }
            return helper;
        }
    }

    public static final class a_2 {
        public static PremiumHelper a() {
            return Companion.getInstance();
        }
    }

    public static final class Billing {
        public final Hashtable<String, Offer> offers = new Hashtable<>();
    }

    public static final class Logger {
        public void error(String message) {
            Log.e("PremiumHelper", message);
        }
    }

    public static final class Analytics {
        public final Analytics tracker = this;
        public final java.util.List<String> events = new java.util.ArrayList<>();

        public void track(String event, Map<String, ?> params) {
            events.add(event);
        }
    }

    public static final class Consent {
        /** Whether the user may change the personalized-ads choice: no consent form here. */
        public boolean d() {
            return false;
        }

        /** Shows the ad consent form again; there is none here. */
        public void showConsentForm(android.app.Activity activity) {
        }
    }

    public static final class Preferences {
        public final Map<String, String> saved = new HashMap<>();

        public void putToSaved(String key, String value) {
            saved.put(key, value);
        }
    }

    public static final class AppStart {
        public boolean h;
    }
}
