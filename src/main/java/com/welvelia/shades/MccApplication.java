/*
 * Configures the app once at process start. It gathers ad unit IDs, rate dialog options, the main
 * SKU, ad capping and legal URLs into a PremiumHelperConfiguration.a_2 builder and validates them.
 * From the validated builder fields it builds a PremiumHelperConfiguration, which creates the
 * PremiumHelper singleton under a lock if none exists yet. Most settings travel as strings in the
 * map held by builder.b, keyed by PremiumSettings parameter keys, so later checks read back what
 * earlier steps stored. In debug mode it then points the main SKU at a debug SKU and registers a
 * matching offer.
 */
package com.welvelia.shades;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.SkuDetails;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.MainActivity;
import com.telriro.ads.config.AdManagerConfiguration;
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.telriro.premiumhelper.performance.StartupPerformanceTracker;

import config.PremiumSettings;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import overrides.OverrideStore;

import premium.Offer;
import premium.PremiumHelper;

import rate.RateDialog;
import rate.RateDialogOptions;
import rate.RateStyle;
import rate.SupportEmails;

import text.TextChecks;

public class MccApplication extends Application {
	@SuppressLint("InvalidPremiumHelperConfiguration")
	@Override
	public final void onCreate() {
		super.onCreate();
		// Set night mode 1 and let every live delegate re-apply it
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		// The exit banner and exit native units reuse the ordinary banner and native IDs, so both
		// pairs carry the same strings.
		AdManagerConfiguration config = new AdManagerConfiguration.Builder()
				.bannerAd(getString(R.string.ads_banner_id))
				.interstitialAd(getString(R.string.ads_interstitial_id))
				.nativeAd(getString(R.string.ads_native_id))
				.rewardedAd(getString(R.string.ads_rewarded_id))
				.exitBannerAd(getString(R.string.ads_banner_id))
				.exitNativeAd(getString(R.string.ads_native_id))
				.build();
		// The constructor argument 0 and the builder's one-letter fields are used as they stand;
		// the validation block below reads them back.
		PremiumHelperConfiguration.a_2 builder = new PremiumHelperConfiguration.a_2(0);
		builder.i = MainActivity.class;
		builder.d = new int[]{R.layout.activity_rate_new};
		builder.g = new int[]{R.layout.activity_relaunch_premium};
		builder.h = new int[]{R.layout.activity_relaunch_onetime};

		RateDialogOptions rateOptions = new RateDialogOptions();
		rateOptions.dialogType = PremiumSettings.RateDialogType.STARS;
		RateDialog.RateDialogMode dialogMode = RateDialog.RateDialogMode.VALIDATE_INTENT;
		rateOptions.dialogMode = dialogMode;
		RateStyle.Builder styleBuilder = new RateStyle.Builder();
		// The chained assignment sets the style builder's buttonColor and keeps the same value
		// locally. The other five colors passed to RateStyle keep whatever the style builder holds
		// by default.
		int buttonColor = styleBuilder.buttonColor = R.color.backgroundColor;
		rateOptions.dialogStyle = new RateStyle(buttonColor, styleBuilder.disabledButtonColor,
				styleBuilder.pressedButtonColor, styleBuilder.backgroundColor, styleBuilder.textColor,
				styleBuilder.buttonTextColor);
		rateOptions.maxRatings = 3;
		rateOptions.supportEmail = getString(R.string.support_email);
		rateOptions.supportEmailVip = getString(R.string.support_email_vip);

		PremiumSettings.RateDialogType selectedType = rateOptions.dialogType;
		PremiumSettings.RateDialogType dialogType;
		// Falls back to THUMBSUP only when no type was chosen; here STARS was set above, so
		// dialogType stays STARS.
		if (selectedType == null) {
			dialogType = PremiumSettings.RateDialogType.THUMBSUP;
		} else {
			dialogType = selectedType;
		}
		RateDialog.RateDialogMode selectedMode = rateOptions.dialogMode;
		// The mode defaults to VALIDATE_INTENT, and since rateOptions.dialogMode was set to that
		// same value, the name stored below is "VALIDATE_INTENT".
		if (selectedMode != null) {
			dialogMode = selectedMode;
		}
		RateStyle dialogStyle = rateOptions.dialogStyle;
		if (dialogStyle == null) {
			throw new IllegalStateException("Rate dialog style is mandatory");
		}
		SupportEmails supportEmails;
		// The test uses selectedType, not the defaulted dialogType, so a null type would still
		// require emails. With STARS, both support emails must be non-null and not blank according
		// to TextChecks.isBlank, or setup stops with IllegalStateException.
		if (selectedType != PremiumSettings.RateDialogType.THUMBSUP) {
			String email = rateOptions.supportEmail;
			String vipEmail;
			if (email == null || TextChecks.isBlank(email) || (vipEmail = rateOptions.supportEmailVip) == null
					|| TextChecks.isBlank(vipEmail)) {
				throw new IllegalStateException("Support emails are mandatory when rate type is : " + dialogType.name());
			}
			supportEmails = new SupportEmails(rateOptions.supportEmail, rateOptions.supportEmailVip);
		} else {
			supportEmails = null;
		}
		// Number-typed locals let the null checks below skip either setting when it was never
		// given.
		Number maxRatings = rateOptions.maxRatings;
		Number sessionCount = rateOptions.sessionCount;
		PremiumSettings.Param rateTypeParam = PremiumSettings.RATE_US_DIALOG_TYPE;
		Map<String, String> params = builder.b;
		// Enum values are stored by name, so the map gets the string "STARS" under the rate type
		// key.
		params.put(rateTypeParam.key, dialogType.name());
		builder.m = dialogStyle;
		params.put(PremiumSettings.RATE_US_MODE.key, dialogMode.name());
		if (supportEmails != null) {
			builder.a(PremiumSettings.SUPPORT_EMAIL, supportEmails.email);
			builder.a(PremiumSettings.SUPPORT_EMAIL_VIP, supportEmails.vipEmail);
		}
		// builder.c changes only when a session count was supplied on rateOptions.
		if (sessionCount != null) {
			builder.c = sessionCount.intValue();
		}
		// The max ratings value is stored as text, so 3 becomes "3".
		if (maxRatings != null) {
			params.put(PremiumSettings.RATE_US_MAX_RATINGS.key, String.valueOf(maxRatings.intValue()));
		}

		String defaultSku = getString(R.string.sku);
		PremiumSettings.Param mainSkuParam = PremiumSettings.MAIN_SKU;
		builder.b.put(mainSkuParam.key, defaultSku);

		PremiumSettings.Param bannerParam = PremiumSettings.AD_UNIT_BANNER;
		String banner = config.getBanner();
		Map<String, String> adParams = builder.b;
		// Null ad units are stored as empty strings, so map lookups return "" rather than null.
		// The interstitial unit below is put without this guard.
		adParams.put(bannerParam.key, banner == null ? "" : banner);
		PremiumSettings.Param interstitialParam = PremiumSettings.AD_UNIT_INTERSTITIAL;
		adParams.put(interstitialParam.key, config.getInterstitial());
		String nativeAd = config.getNative();
		adParams.put(PremiumSettings.AD_UNIT_NATIVE.key, nativeAd == null ? "" : nativeAd);
		String rewarded = config.getRewarded();
		adParams.put(PremiumSettings.AD_UNIT_REWARDED.key, rewarded == null ? "" : rewarded);
		String exitBanner = config.getExit_banner();
		adParams.put(PremiumSettings.AD_UNIT_EXIT_BANNER.key, exitBanner == null ? "" : exitBanner);
		String exitNative = config.getExit_native();
		adParams.put(PremiumSettings.AD_UNIT_EXIT_NATIVE.key, exitNative == null ? "" : exitNative);
		List testAdvertisingIds = config.getTestAdvertisingIds();
		if (testAdvertisingIds != null) {
			// toArray needs a typed String[0] argument because the list is raw; the cast then
			// yields a String[] of the same size.
			String[] ids = (String[]) testAdvertisingIds.toArray(new String[0]);
			builder.n.putStringArray("test_advertising_ids", ids);
		}

		// Capping uses a 30 second primary limit and a 120 second secondary limit with a secondary
		// count of 2, both of GLOBAL type. All of these are passed through builder.a.
		builder.k = false;
		builder.a(PremiumSettings.DISABLE_MEDIATION, Boolean.TRUE);
		PremiumSettings.CappingType cappingType = PremiumSettings.CappingType.GLOBAL;
		builder.a(PremiumSettings.CAPPING_SECONDS, 30L);
		builder.a(PremiumSettings.CAPPING_TYPE, cappingType);
		builder.a(PremiumSettings.SECONDARY_CAPPING_SECONDS, 120L);
		builder.a(PremiumSettings.SECONDARY_CAPPING_TYPE, cappingType);
		builder.a(PremiumSettings.SECONDARY_CAPPING_COUNT, 2L);
		// The debug flag is stored as the string "false".
		builder.b.put(PremiumSettings.DEBUG_FLAG.key, String.valueOf(false));

		String termsUrl = getString(R.string.terms);
		PremiumSettings.Param termsParam = PremiumSettings.TERMS_URL;
		builder.b.put(termsParam.key, termsUrl);
		String privacyUrl = getString(R.string.privacy);
		PremiumSettings.Param privacyParam = PremiumSettings.PRIVACY_URL;
		builder.b.put(privacyParam.key, privacyUrl);

		// Validate the collected configuration
		if (builder.i == null) {
			throw new IllegalArgumentException("PremiumHelper: Please configure mainActivityClass.");
		}
		// When builder.l is true, the three layout-array checks are bypassed. Otherwise an empty
		// array for builder.d, builder.g or builder.h throws. Each check throws
		// IllegalArgumentException on the first failure, so no configuration is built from a
		// partly valid builder.
		boolean skipLayoutChecks = builder.l;
		if (!skipLayoutChecks && builder.d.length == 0) {
			throw new IllegalArgumentException("PremiumHelper: Please configure layout for StartLikePro activity.");
		}
		if (!skipLayoutChecks && builder.g.length == 0) {
			throw new IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchPremium activity.");
		}
		if (!skipLayoutChecks && builder.h.length == 0) {
			throw new IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchOneTime activity.");
		}
		HashMap<String, String> values = builder.b;
		CharSequence mainSku = values.get(mainSkuParam.key);
		if (mainSku == null || mainSku.length() == 0) {
			throw new IllegalArgumentException("PremiumHelper: Please configure default name for main offer SKU.");
		}
		PremiumSettings.Param oneTimeParam = PremiumSettings.ONETIME_SKU;
		PremiumSettings.Param strikethroughParam = PremiumSettings.ONETIME_STRIKETHROUGH_SKU;
		String oneTime = values.get(oneTimeParam.key);
		String strikethrough = values.get(strikethroughParam.key);
		// A one-time or strikethrough key that is present but empty is rejected. If neither key is
		// set, these checks and the pairing check below all pass.
		if ((oneTime != null && oneTime.length() == 0) || (strikethrough != null && strikethrough.length() == 0)) {
			throw new IllegalArgumentException("PremiumHelper: ONE_TIME and ONETIME_OFFER_STRIKETHROUGH cannot be empty");
		}
		String oneTimeSku = values.get(oneTimeParam.key);
		if (oneTimeSku != null && oneTimeSku.length() > 0) {
			CharSequence strikethroughSku = values.get(strikethroughParam.key);
			if (strikethroughSku == null || strikethroughSku.length() == 0) {
				throw new IllegalArgumentException("PremiumHelper: You must configure both ONE_TIME and ONETIME_OFFER_STRIKETHROUGH sku to show one-time relaunch view.");
			}
		}
		if (!skipLayoutChecks && values.get(oneTimeParam.key) != null && builder.h.length == 0) {
			throw new IllegalArgumentException("PremiumHelper: You must configure relaunchOneTimeActivityLayout to show one-time relaunch view.");
		}
		// Ads are accepted if at least one of banner or interstitial is non-empty. With the banner
		// from resources, a null interstitial is fine.
		CharSequence bannerUnit = values.get(bannerParam.key);
		if (bannerUnit == null || bannerUnit.length() == 0) {
			CharSequence interstitialUnit = values.get(interstitialParam.key);
			if (interstitialUnit == null || interstitialUnit.length() == 0) {
				throw new IllegalArgumentException("Please provide ads configuration.");
			}
		}
		CharSequence terms = values.get(termsParam.key);
		if (terms == null || terms.length() == 0) {
			throw new IllegalArgumentException("PremiumHelper: You must configure Terms and Conditions url");
		}
		CharSequence privacy = values.get(privacyParam.key);
		if (privacy == null || privacy.length() == 0) {
			throw new IllegalArgumentException("PremiumHelper: You must configure Privacy url");
		}
		CharSequence rateType = values.get(rateTypeParam.key);
		if (rateType == null || rateType.length() == 0) {
			throw new IllegalArgumentException("PremiumHelper: RateDialog is not configured");
		}
		// The MREC unit is required only when ADS_PROVIDER holds exactly "APPLOVIN"; an absent
		// provider skips the check.
		if ("APPLOVIN".equals(values.get(PremiumSettings.ADS_PROVIDER.key))) {
			CharSequence mrecUnit = values.get(PremiumSettings.AD_UNIT_APPLOVIN_MREC.key);
			if (mrecUnit == null || mrecUnit.length() == 0) {
				throw new IllegalArgumentException("PremiumHelper: AppLovin MREC unit ID is not defined");
			}
		}

		PremiumHelperConfiguration configuration = new PremiumHelperConfiguration(builder.i, null, null, builder.c,
				builder.d, null, null, builder.g, builder.h, false, builder.k, builder.l, builder.m, builder.n,
				builder.b);
		PremiumHelper.Companion companion = PremiumHelper.Companion;
		// Double-checked locking: the second null test inside the lock keeps two threads that both
		// passed the first test from creating two instances.
		if (PremiumHelper.instance == null) {
			synchronized (companion) {
				if (PremiumHelper.instance == null) {
					// The startup timestamp is recorded only when the tracker already holds
					// startup data.
					StartupPerformanceTracker.StartupData startupData = StartupPerformanceTracker.a_2.a().b;
					if (startupData != null) {
						startupData.setPhStartTimestamp(System.currentTimeMillis());
					}
					// The instance field is assigned before initialize runs, so code reached from
					// initialize already sees the singleton.
					PremiumHelper.initialize(PremiumHelper.instance = new PremiumHelper(this, configuration));
				}
			}
		}

		// Register a debug offer for the main SKU on debug builds only
		PremiumHelper premiumHelper = PremiumHelper.Companion.getInstance();
		String skuKey = mainSkuParam.key;
		PremiumSettings settings = premiumHelper.settings;
		// The debug SKU is "debug_" followed by the literal suffix, and that same string is used
		// as the override value, the offer key and the productId in the JSON.
		if (settings.appConfig.isDebugMode()) {
			String debugSku = "debug_".concat("mcc_premium_v1_100_trial_7d_yearly");
			OverrideStore overrides = settings.overrides;
			// The main SKU key now maps to the debug SKU in the override store.
			overrides.values.put(skuKey, debugSku);
			Hashtable<String, Offer> offers = premiumHelper.billing.offers;
			String skuJson = "{\n\"title\":\"Debug offer\",\n\"price\":\"$100\",\n\"type\":\"subs\",\n\"subscriptionPeriod\":\"P1Y\",\n\"freeTrialPeriod\":\"P1W\",\n\"description\":\"debug-offer\",\n\"price_amount_micros\":890000,\n\"price_currency_code\":\"USD\",\n\"productId\":\""
					+ debugSku + "\"\n}";
			SkuDetails details;
			try {
				details = new SkuDetails(skuJson);
			} catch (Throwable thrown) {
				// Parsing errors are rethrown unchanged through sneakyThrow, and the throw
				// statement tells the compiler that this branch ends here.
				throw sneakyThrow(thrown);
			}
			offers.put(debugSku, new Offer(debugSku, "subs", details));
		} else {
			// Outside debug mode, no override or offer is registered and only an error is logged.
			premiumHelper.getLogger().error("You are using the debug-only method on the PRODUCTION build. Please make sure you remove all test code!");
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so checked exceptions pass through without being
		// declared or wrapped. The method never returns, and its RuntimeException return type
		// exists only so that callers can write throw.
		throw (T) thrown;
	}

}
