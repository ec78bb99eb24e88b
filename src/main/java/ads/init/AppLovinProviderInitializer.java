/*
 * Starts the AppLovin SDK with MAX mediation as a suspending step, using the same wrap-and-wait
 * pattern as the AdMob initializer. It records user consent and builds the start-up configuration
 * from the app's SDK key. It adds test device IDs when debug data has them, then lets
 * AppLovinInitListener resume the caller. muteAds mutes the SDK instance bound to the application
 * context.
 */
package ads.init;

import android.content.Context;
import android.os.BaseBundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MccApplication;

import app.config.SessionConfig;
import app.interop.AdProviderInitializer;

import mn.f0_2;

import nn.o_2;

import xq.k_2;

public final class AppLovinProviderInitializer extends AdProviderInitializer {
    public AppLovinProviderInitializer(MccApplication application, SessionConfig config) {
        super(application, config);
    }

    @Override
    public Object initializeSdk(InitializeAdProviderContinuation continuation) {
        k_2 cancellableContinuationImpl = new k_2(1, rn.c_2.c(continuation));
        cancellableContinuationImpl.q();
        AppLovinPrivacySettings.setHasUserConsent(true);
        Context context = (MccApplication) this.application;
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(
                context.getString(R.string.applovin_sdk_key)).setMediationProvider("max");
        // Test advertising IDs come only from the app config's debug bundle. With no bundle, or no
        // test_advertising_ids array in it, the builder keeps its defaults.
        BaseBundle debugData = ((SessionConfig) this.config).appConfig.getDebugData();
        if (debugData != null) {
            String[] stringArray = debugData.getStringArray("test_advertising_ids");
            if (stringArray != null) {
                builder.setTestDeviceAdvertisingIds(o_2.P(stringArray));
            }
        }
        AppLovinSdk.getInstance(context).initialize(builder.build(),
                new AppLovinInitListener(cancellableContinuationImpl));
        Object o = cancellableContinuationImpl.o();
        return o == rn.a_2.COROUTINE_SUSPENDED ? o : f0_2.a;
    }

    @Override
    public f0_2 muteAds() {
        AppLovinSdk.getInstance((MccApplication) this.application).getSettings().setMuted(true);
        return f0_2.a;
    }
}
