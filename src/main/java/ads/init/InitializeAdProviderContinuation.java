/*
 * Resumes AdProviderInitializer.initializeAdProvider: invokeSuspend stores the resumed value and
 * re-enters that method with this object.
 */
package ads.init;

import app.config.SessionConfig;
import app.interop.AdProviderInitializer;

@sn.e_2(c = "com.telriro.ads.ad_provider_init.AdProviderInitializer", f = "AdProviderInitializer.kt", l = {13, 15}, m = "initializeAdProvider")
public final class InitializeAdProviderContinuation extends sn.c_2 {
    public SessionConfig context;
    public int label;
    public final AdProviderInitializer initializer;
    public Object result;

    public InitializeAdProviderContinuation(AdProviderInitializer initializer, sn.c_2 continuation) {
        super(continuation);
        this.initializer = initializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits, then re-enters with a null
        // first argument.
        this.label |= Integer.MIN_VALUE;
        return this.initializer.initializeAdProvider(null, this);
    }
}
