/* Stand-in for the ads/billing helper SDK's configuration (the SDK is not served): holds what the app configures. */
package com.telriro.premiumhelper.configuration.appconfig;

import android.os.Bundle;

import config.PremiumSettings;

import java.util.HashMap;
import java.util.Map;

import rate.RateStyle;

public final class PremiumHelperConfiguration {
    public final Class<?> mainActivityClass;
    public final int rateSessionStart;
    public final int[] startLikeProLayouts;
    public final int[] relaunchPremiumLayouts;
    public final int[] relaunchOneTimeLayouts;
    public final boolean adManagerTestAds;
    public final boolean useTestLayouts;
    public final RateStyle rateStyle;
    public final Bundle bundle;
    public final Map<String, String> values;

    public PremiumHelperConfiguration(Class<?> mainActivityClass, Object introActivityClass,
            Object pushMessageListener, int rateSessionStart, int[] startLikeProLayouts,
            Object startLikeProNoAdsLayouts, Object relaunchLayouts, int[] relaunchPremiumLayouts,
            int[] relaunchOneTimeLayouts, boolean isDebugMode, boolean adManagerTestAds,
            boolean useTestLayouts, RateStyle rateStyle, Bundle bundle, Map<String, String> values) {
        this.mainActivityClass = mainActivityClass;
        this.rateSessionStart = rateSessionStart;
        this.startLikeProLayouts = startLikeProLayouts;
        this.relaunchPremiumLayouts = relaunchPremiumLayouts;
        this.relaunchOneTimeLayouts = relaunchOneTimeLayouts;
        this.adManagerTestAds = adManagerTestAds;
        this.useTestLayouts = useTestLayouts;
        this.rateStyle = rateStyle;
        this.bundle = bundle;
        this.values = values;
    }

    public boolean isDebugMode() {
        return Boolean.parseBoolean(values.get(PremiumSettings.DEBUG_FLAG.key));
    }

    /** The configuration builder: main activity (i), layouts (d, g, h), values (b), rate style (m). */
    public static final class a_2 {
        public Class<?> i;
        public int[] d = new int[0];
        public int[] g = new int[0];
        public int[] h = new int[0];
        public final HashMap<String, String> b = new HashMap<>();
        public RateStyle m;
        public int c;
        public boolean k;
        public boolean l;
        public final Bundle n = new Bundle();

        public a_2(int flags) {
        }

        public void a(PremiumSettings.Param param, Object value) {
            b.put(param.key, String.valueOf(value));
        }
    }
}
