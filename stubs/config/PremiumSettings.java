/* Stand-in for the ads/billing helper SDK's settings (the SDK is not served): the keys the app sets and the configuration it was given. */
package config;

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import overrides.OverrideStore;

public final class PremiumSettings {
    public static final Param RATE_US_DIALOG_TYPE = new Param("rate_us_type");
    public static final Param RATE_US_MODE = new Param("rate_us_mode");
    public static final Param RATE_US_MAX_RATINGS = new Param("rate_us_max_ratings");
    public static final Param SUPPORT_EMAIL = new Param("support_email");
    public static final Param SUPPORT_EMAIL_VIP = new Param("support_email_vip");
    public static final Param MAIN_SKU = new Param("main_sku");
    public static final Param ONETIME_SKU = new Param("onetime_offer");
    public static final Param ONETIME_STRIKETHROUGH_SKU = new Param("onetime_offer_strikethrough");
    public static final Param AD_UNIT_BANNER = new Param("ad_unit_banner");
    public static final Param AD_UNIT_INTERSTITIAL = new Param("ad_unit_interstitial");
    public static final Param AD_UNIT_NATIVE = new Param("ad_unit_native");
    public static final Param AD_UNIT_REWARDED = new Param("ad_unit_rewarded");
    public static final Param AD_UNIT_EXIT_BANNER = new Param("ad_unit_banner_exit");
    public static final Param AD_UNIT_EXIT_NATIVE = new Param("ad_unit_native_exit");
    public static final Param AD_UNIT_APPLOVIN_MREC = new Param("ad_unit_applovin_mrec");
    public static final Param ADS_PROVIDER = new Param("ads_provider");
    public static final Param DISABLE_MEDIATION = new Param("disable_mediation");
    public static final Param CAPPING_SECONDS = new Param("interstitial_capping_seconds");
    public static final Param CAPPING_TYPE = new Param("interstitial_capping_type");
    public static final Param SECONDARY_CAPPING_SECONDS = new Param("secondary_capping_seconds");
    public static final Param SECONDARY_CAPPING_TYPE = new Param("secondary_capping_type");
    public static final Param SECONDARY_CAPPING_COUNT = new Param("secondary_capping_count");
    public static final Param DEBUG_FLAG = new Param("is_debug");
    public static final Param TERMS_URL = new Param("terms_url");
    public static final Param PRIVACY_URL = new Param("privacy_url");

    public final PremiumHelperConfiguration appConfig;
    public final OverrideStore overrides = new OverrideStore();

    public PremiumSettings(PremiumHelperConfiguration appConfig) {
        this.appConfig = appConfig;
    }

    public static final class Param {
        public final String key;

        public Param(String key) {
            this.key = key;
        }
    }

    public enum RateDialogType { STARS, THUMBSUP }

    public enum CappingType { SESSION, GLOBAL }
}
