package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelia.micontrolcenter.R;

import premium.PremiumHelper;

/**
 * Premium state and the premium offer. The state comes from the ads/billing helper's purchase
 * state; the offer screens are the helper's.
 */
public final class ProUtils {

    private ProUtils() {}

    public static boolean isPro() {
        return PremiumHelper.a_2.a().hasActivePurchase();
    }

    public static boolean isPremium() {
        return isPro();
    }

    public static boolean getPremiumState() {
        return isPro();
    }

    /** Opens the helper's premium offer; source names the screen for analytics. */
    public static void openPremium(Activity activity, String source) {
        PremiumHelper.a_2.a().showPremiumOffering(activity, source);
    }

    public static void openPremiumSection(Activity activity, String source) {
        openPremium(activity, source);
    }

    public static void showPremiumOffer(Activity activity, String source) {
        openPremium(activity, source);
    }

    /** Shown when a free user picks a premium-only option. */
    public static void showProDialog(Activity activity, String source) {
        openPremium(activity, source);
    }

    /** Writes to support; premium users get the VIP address. */
    public static void contactSupport(Activity activity) {
        String email = activity.getString(isPro() ? R.string.support_email_vip : R.string.support_email);
        markExternalLaunch();
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)), null));
    }

    /** The next return to the app comes from a screen the app opened: the helper shows nothing then. */
    public static void markExternalLaunch() {
        PremiumHelper.a_2.a().u.h = true;
    }

    public static void prepareExternalLaunch() {
        markExternalLaunch();
    }

    /** A settings change is a happy moment for the helper (rate prompt or ad, per its configuration). */
    public static void notifySettingsChanged(AppCompatActivity activity) {
        PremiumHelper.a_2.a().onHappyMoment(activity);
    }

    public static void onPreferenceChanged(AppCompatActivity activity) {
        notifySettingsChanged(activity);
    }
}
