/*
 * Bridges AppLovin's initialization callback to a suspended caller by resuming the stored k_2 once
 * the SDK reports that it is ready.
 */
package ads.init;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import mn.f0_2;

import xq.k_2;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final k_2 continuation;

    public AppLovinInitListener(k_2 cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        k_2 cancellableContinuationImpl = this.continuation;
        // Resumes only while isActive reports true, so a waiter that is no longer active is left
        // alone.
        if (cancellableContinuationImpl.isActive()) {
            cancellableContinuationImpl.resumeWith(f0_2.a);
        }
    }
}
