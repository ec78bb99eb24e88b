/*
 * Continuation that keeps the startTime, result and state of a suspended
 * InterstitialManager.waitForInterstitial call. On resume it stores the result, sets the sign bit
 * of state and calls waitForInterstitial again, passing itself. The annotation records the method
 * name and source line for debugging.
 */
package interstitial;

import coroutines.ContinuationBase;
import coroutines.SuspendDebugInfo;

@SuspendDebugInfo(c = "com.telriro.ads.fullscreen.interstitial.InterstitialManager", f = "InterstitialManager.kt", l = {114}, m = "waitForInterstitial")
public final class WaitForInterstitialContinuation extends ContinuationBase {
    public long startTime;
    public final InterstitialManager owner;
    public Object result;
    public int state;

    public WaitForInterstitialContinuation(InterstitialManager interstitialManager, ContinuationBase completion) {
        super(completion);
        this.owner = interstitialManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.owner.waitForInterstitial(0L, false, this);
    }
}
