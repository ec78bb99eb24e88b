/*
 * Starts the Google Mobile Ads SDK as a suspending step. initializeSdk wraps the caller's
 * continuation in a k_2, hands that to an AdMobInitListener, and returns either the suspended
 * marker or f0_2.a. muteAds silences ad audio for the whole app.
 */
package ads.init;

import com.google.android.gms.ads.MobileAds;
import com.welvelia.shades.MccApplication;

import app.config.SessionConfig;
import app.interop.AdProviderInitializer;

import mn.f0_2;

import xq.k_2;

public final class AdMobProviderInitializer extends AdProviderInitializer {
    public AdMobProviderInitializer(MccApplication application, SessionConfig config) {
        super(application, config);
    }

    @Override
    public Object initializeSdk(InitializeAdProviderContinuation continuation) {
        k_2 cancellableContinuationImpl = new k_2(1, rn.c_2.c(continuation));
        cancellableContinuationImpl.q();
        MobileAds.initialize((MccApplication) this.application, new AdMobInitListener(cancellableContinuationImpl));
        // Any value from o() other than the suspended marker is replaced by f0_2.a.
        Object o = cancellableContinuationImpl.o();
        return o == rn.a_2.COROUTINE_SUSPENDED ? o : f0_2.a;
    }

    @Override
    public f0_2 muteAds() {
        MobileAds.setAppMuted(true);
        return f0_2.a;
    }
}
